/*
 * Stand-in for the MaterialStyledDialogs library, which no registry here serves: only the members
 * this app calls. It hands on to the real MaterialDialog, with the icon in a coloured header above
 * the title and description.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    private final MaterialDialog dialog;

    private MaterialStyledDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private CharSequence title, description;
        private Integer icon;
        private boolean animate;

        public Builder(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /** HEADER_WITH_ICON is the only style here, and build always makes it. */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setIcon(Integer icon) {
            this.icon = icon;
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            builder.negativeText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public MaterialStyledDialog build() {
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            ImageView header = new ImageView(context);
            header.setBackgroundColor(Color.parseColor("#00C853"));
            header.setPadding(pad, pad, pad, pad);
            if (icon != null) {
                header.setImageResource(icon);
            }
            // With animate set, this stub only fades in the header as the dialog is built, whereas
            // the library's withDialogAnimation gives the dialog an open and close animation.
            if (animate) {
                header.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
            view.addView(header);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            view.addView(titleView);
            TextView descriptionView = new TextView(context);
            descriptionView.setText(description);
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setPadding(pad, pad, pad, 0);
            view.addView(descriptionView);
            return new MaterialStyledDialog(builder.customView(view, false).build());
        }
    }
}
