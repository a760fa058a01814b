/*
 * Screen for editing the user's email and mobile number, kept in G.userInfoPrefs under email and
 * phone. onCreate fills both fields only when both values are saved. The save control validates
 * the input (email optional but well formed, phone required and matching the mobile pattern),
 * commits it, marks the info as saved and closes. launchedFromMove is true when the move extra is
 * absent: the title then reads closeApp, the back control exits the process and saving opens
 * DashboardActivity. With the extra present, as OpenUserInfoListener sends, the screen acts as a
 * settings page that just finishes.
 */
package com.brineno.app.charge.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

public class UserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    EditText emailField, phoneField;
    LinearLayout saveLayout;
    boolean launchedFromMove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of the extra is tested, so any move value, true or false, makes this
        // false.
        launchedFromMove = !getIntent().hasExtra("move");
        setContentView(R.layout.activity_user_info);
        // Must come after super.onCreate, which sets actionBar, and before the logoText and icon
        // calls, which use the static views it assigns.
        setupActionBar();
        if (!launchedFromMove)
            logoText.setText(G.resources.getString(R.string.settings));
        else
            logoText.setText(G.resources.getString(R.string.closeApp));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);
        logoLayout.setOnClickListener(this);

        emailField = (EditText) findViewById(R.id.editEmail);
        phoneField = (EditText) findViewById(R.id.editPhone);
        saveLayout = (LinearLayout) findViewById(R.id.layoutSave);
        String savedEmail = G.userInfoPrefs.getString("email", null);
        String savedPhone = G.userInfoPrefs.getString("phone", null);
        // If only one of the two values was saved, neither is shown.
        if (savedEmail != null && savedPhone != null){
            emailField.setText(savedEmail);
            phoneField.setText(savedPhone);
            // Puts the cursor at the end of the restored phone number.
            phoneField.setSelection(savedPhone.length());
        }
        saveLayout.setOnClickListener(this);

    }

    private void closeAndGoDashboard() {
        finish();
        if (launchedFromMove)
            startActivity(new Intent(this, DashboardActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbarLogo) {
            finish();
            if (launchedFromMove) {
                // Ends the whole process, not just this screen.
                System.exit(0);
            }
        }
        if (id == R.id.layoutSave){
            if (validateInput()){
                editor = G.userInfoPrefs.edit();
                // If the email was only spaces, validateInput already cleared it, so an empty
                // email is stored.
                editor.putString("email",""+emailField.getText().toString());
                editor.putString("phone",phoneField.getText().toString());
                // commit writes synchronously and returns false if the write fails; then nothing
                // else happens and the screen stays open.
                if (editor.commit()){
                    G.setUserInfoSaved(true);
                    Toast.makeText(G.appContext, "ذخیره اطلاعات انجام شد.", Toast.LENGTH_LONG).show();
                    G.setUserInfoSaved(true);
                    closeAndGoDashboard();
                }
            }
        }
    }

    SharedPreferences.Editor editor;

    /**
     * Email is checked first; the first field that fails shows a toast and returns false.
     */
    private boolean validateInput() {
        boolean valid = false;
        String email = emailField.getText().toString();
        // An email made only of spaces counts as empty and is cleared rather than rejected.
        if (email.replaceAll(" +", "").length() == 0){
            emailField.setText("");
        }else{
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                Toast.makeText(G.appContext, "آدرس ایمیل صحیح وارد نشده است،لطفا ایمیل خود را چک کنید و یا خالی بگذارید.", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        String phone = phoneField.getText().toString();
        // matches needs the whole string: 0, then 9, then one of 0 1 2 3 4 9, then eight digits,
        // 11 digits in all. 09121234567 passes; 09551234567 fails on its third digit, and a
        // leading + or any spaces fail too.
        if (phone != null && !TextUtils.isEmpty(phone) && phone.matches("([0]{1}[9]{1}[012349]{1})([0-9]{8})")) {
            valid = true;
        } else {
            Toast.makeText(G.appContext, "شماره موبایل را صحیح وارد نکرده اید.", Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

}
