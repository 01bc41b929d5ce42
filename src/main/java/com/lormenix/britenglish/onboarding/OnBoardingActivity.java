package com.lormenix.britenglish.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.main.MainActivity;
import com.lormenix.britenglish.register.RegisterActivity;
import com.lormenix.britenglish.signin.SignInActivity;

/**
 * Entry for a signed-out user (first launch, after logout, withdrawal or a failed sign-in
 * update): sign in, register, or browse as a guest. Guest mode is simply the signed-out state of
 * UserLocalDataSource, so browsing needs nothing stored.
 */
public class OnBoardingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_act);

        Button btnSignIn = findViewById(R.id.btn_onboarding_sign_in);
        Button btnRegister = findViewById(R.id.btn_onboarding_register);
        Button btnGuest = findViewById(R.id.btn_onboarding_guest);

        // Sign-in and register stay above this screen; both clear the task on success.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnBoardingActivity.this, SignInActivity.class));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnBoardingActivity.this, RegisterActivity.class));
            }
        });

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGuestMainActivity();
            }
        });
    }

    private void startGuestMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.DIALOG_TYPE_KEY, MainActivity.GUEST_SIGNIN_DIALOG);
        startActivity(intent);
        finish();
    }
}
