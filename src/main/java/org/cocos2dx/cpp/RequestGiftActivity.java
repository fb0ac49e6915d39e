/*
 * Screen where the user submits a name and phone number to claim one of two gift tiers. onCreate
 * reads the tier from the application object and shows its price. The request button validates the
 * fields and, if all are filled, runs a RequestGift task whose callback records success or failure
 * on the application object and shows a dialog. Leaving by back or the home button clears the gift
 * step through AppActivity, starts AppActivity and finishes this screen.
 */
package org.cocos2dx.cpp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetix.actionquiz.R;

public class RequestGiftActivity extends Activity{

    /**
     * Static, so the tier read in onCreate is shared by every instance and used later by the click
     * handler and the completion callback.
     */
    static int giftKind = 0;

    TextView tvPrice, tvGold;
    EditText editName, editPhone;

    /**
     * Set from the clicked view in the button handler; processRequest and its callback build their
     * dialogs with it, so it must be set before processRequest runs.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.title_gift);

        ColorDrawable backColor = new ColorDrawable(Color.parseColor("#000000"));
        actionBar.setBackgroundDrawable(backColor);

        // Together these show the up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_request_gift);

        tvPrice = (TextView) findViewById(R.id.textInfo2);
        tvGold = (TextView) findViewById(R.id.textInfo3);

        editName = (EditText) findViewById(R.id.editName);
        editPhone = (EditText) findViewById(R.id.editPhone);

        // Any value other than 0 selects the higher tier; for example, 1 shows the 5,000 price and
        // 5,000,000 Gold.
        giftKind = ((GlobalApplication) this.getApplication()).getGiftType();

        if(giftKind == 0) {
            tvPrice.setText("3,000 원");
            tvGold.setText("[3,000,000 Gold]");
        } else {
            tvPrice.setText("5,000 원");
            tvGold.setText("[5,000,000 Gold]");
        }

        Button btnReq = (Button) findViewById(R.id.buttonRequest);
        btnReq.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read at click time rather than in onCreate, so the value current
                // when the button is pressed is used.
                context = v.getContext();
                processRequest(
                        AppActivity.callKakaoCacheId(),
                        editName.getText().toString(),
                        editPhone.getText().toString(),
                        giftKind);
            }
        });

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        // The up button goes through onBackPressed so it also clears the gift step; other items
        // fall through to the default handling.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Replaces the default back behaviour: instead of only finishing, it clears the gift step and
     * starts AppActivity again.
     */
    public void onBackPressed() {
        AppActivity.callClearGiftStep();
        onGotoBack();
    }

    public void onGotoBack() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    public void processRequest(String userId, String name, String phone, int kind) {

        // All three values must be non-empty; text made only of spaces passes this check.
        if(name.compareTo("") == 0 || phone.compareTo("") == 0 || userId.compareTo("") == 0) {
            String err = "";
            // Labels are joined in the order id, name, phone with ", " between them; for example,
            // an empty name and phone give the name label, ", ", the phone label, then the fixed
            // suffix.
            if(userId.compareTo("") == 0) {
                err = "카카오 로그인";
            }
            if(name.compareTo("") == 0) {
                if(err.compareTo("") == 0) {
                    err = "이름";
                } else {
                    err += ", 이름";
                }
            }
            if(phone.compareTo("") == 0) {
                if(err.compareTo("") == 0) {
                    err = "전화번호";
                } else {
                    err += ", 전화번호";
                }
            }

            err += " 입력 후 신청바랍니다.";

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("상품권 요청 에러");
            builder.setIcon(R.drawable.warning);
            builder.setMessage(err);
            builder.setPositiveButton("예",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            builder.show();

            // No request is sent while any field is empty.
            return;
        }

        RequestGift requestGift = new RequestGift();

        requestGift.setOnCompletedTask(new RequestGift.onCompletedTask() {
            @Override
            public void onCompleted(int result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // Only 1 counts as success; every other code records a failure for the current
                // tier.
                if(result == 1) {

                    if(giftKind == 0) {
                        ((GlobalApplication) RequestGiftActivity.this.getApplication()).setGift3000StepSuccess();
                    } else {
                        ((GlobalApplication) RequestGiftActivity.this.getApplication()).setGift5000StepSuccess();
                    }

                    builder.setTitle("성공");
                    builder.setIcon(R.drawable.success);
                    builder.setMessage("상품권 요청이 정상적으로 이루어졌습니다.");
                    builder.setPositiveButton("예",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Success returns straight to AppActivity without calling
                                    // callClearGiftStep.
                                    onGotoBack();
                                }
                            });
                    builder.show();

                } else {

                    if(giftKind == 0) {
                        ((GlobalApplication) RequestGiftActivity.this.getApplication()).setGift3000StepFail();
                    } else {
                        ((GlobalApplication) RequestGiftActivity.this.getApplication()).setGift5000StepFail();
                    }

                    builder.setTitle("실패");
                    builder.setIcon(R.drawable.warning);
                    builder.setMessage("상품권 요청에 실패했습니다. 앱버전 1.0.4 이상으로 업데이트하시고 다시 요청 바랍니다.");
                    builder.setPositiveButton("예",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    builder.show();

                }
            }
        });

        // Arguments are passed as strings in this order; for example, tier 0 is sent as "0"
        // through String.valueOf.
        requestGift.execute(
                userId,
                name,
                phone,
                String.valueOf(kind));
    }

}
