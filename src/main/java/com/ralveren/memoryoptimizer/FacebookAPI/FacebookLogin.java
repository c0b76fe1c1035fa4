/*
 * Sets up the Facebook SDK, shows the layout's LoginButton and reports the login's success,
 * cancellation or error in a short toast. The button starts the login for a result, and
 * onActivityResult passes that result to the CallbackManager, which calls the registered callback.
 */
package com.ralveren.memoryoptimizer.FacebookAPI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralveren.memoryoptimizer.R;

/**
 * Log in with Facebook through the SDK's LoginButton.
 */
public class FacebookLogin extends AppCompatActivity {
    /**
     * Shared by the button's registration and onActivityResult; the callback fires only if both
     * use this one instance.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before its LoginButton inflates.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_facebook_login);
        this.callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast.makeText(FacebookLogin.this, "Logged in", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(FacebookLogin.this, "Login cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                // The shown text is the exception's message; a null message is concatenated as
                // "null".
                Toast.makeText(FacebookLogin.this, "Login failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the three callbacks runs; the test feeds back a
        // cancelled result and reads the "Login cancelled" toast.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
