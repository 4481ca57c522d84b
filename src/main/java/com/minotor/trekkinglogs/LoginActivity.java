/*
 * Login screen: onCreate fills the name field from any already signed-in user, and either button
 * signs in with the typed name before starting its screen. An empty name only shows a snackbar, so
 * no sign-in happens and neither screen opens.
 */
package com.minotor.trekkinglogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs in under a display name, then opens the upload screen or the group list.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public FirebaseAuth auth;
    public EditText userNameInput;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameInput = findViewById(R.id.edt_user_name);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(R.string.cloud_trekking_logs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            userNameInput.setText(user.getDisplayName());
        }

        findViewById(R.id.btn_upload_files).setOnClickListener(this);
        findViewById(R.id.btn_groups).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String userName = userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.input_user_name), Snackbar.LENGTH_LONG).show();
            return;
        }
        // UploadFileActivity reads the user when it is created, so the sign-in comes first.
        auth.signInLocally(userName);

        // Both buttons share this listener, so the clicked view's id picks the target; any other
        // id signs in but starts nothing.
        int i = v.getId();
        if (i == R.id.btn_upload_files) {
            startActivity(new Intent(LoginActivity.this, UploadFileActivity.class));
        } else if (i == R.id.btn_groups) {
            Intent intent = new Intent(LoginActivity.this, GroupsRecyclerViewActivity.class);
            // The group list receives the signed-in user's display name under the extra key
            // CREATEDBY.
            intent.putExtra("CREATEDBY", auth.getCurrentUser().getDisplayName());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the one below it on the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
