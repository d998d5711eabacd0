/*
 * Checks the refusals and special paths behind the information jobs: recommender numbers refused
 * on the phone or by the server, and the share going to an installed talk app. It also covers an
 * entered event reopened for editing and a link that is no address. The register helper drives the
 * dialog and returns whichever toast answers it. valueOrNull lets database reads run inside
 * waitFor's lambdas.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import app.res.ResourceIds;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.app.CallActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules J34–J41 rest on: recommender refusals, an event entered before, a bad link. */
@RunWith(RobolectricTestRunner.class)
public class InfoRulesTest {

    @After
    public void tearDown() {
        reset();
    }

    /** The toast that answers a recommender typed into the register dialog. */
    private static String register(SubActivity recommend, String number) {
        click(recommend, ResourceIds.btn_register);
        type((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResourceIds.edit_phone_number), number);
        // Clearing toasts first makes the wait below see only this answer, not an earlier one.
        ShadowToast.reset();
        press(ResourceIds.btn_ok);
        // waitFor's result is ignored, so with no toast in 40 s null is returned and the caller's
        // assertEquals fails on it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A short number, one's own number, an unknown number and a second recommender are refused. */
    @Test
    public void recommenderIsRefusedAsTheServerRules() throws Exception {
        String recommender = newCustomer("추천받음");
        String phone = newCustomer("추천규칙");
        SubActivity recommend = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_recommend)).get();

        assertEquals(recommend.getString(R.string.message_valid_phone_number), register(recommend, "0101234"));
        // press throws unless a dialog is showing, so the short number's refusal leaves the
        // register dialog open; it is cancelled before the next try.
        press(ResourceIds.btn_cancel);
        assertEquals("본인은 추천인으로 등록할 수 없습니다.", register(recommend, phone));
        assertEquals("가입되지 않은 전화번호입니다.", register(recommend, "01000000000"));
        // Order matters: the refusal of a second recommender that follows holds only once this
        // registration has succeeded.
        assertEquals(recommend.getString(R.string.message_success_register_recommend), register(recommend, recommender));
        assertEquals("이미 추천인을 등록하셨습니다.", register(recommend, recommender));
    }

    /** With KakaoTalk on the phone the recommendation goes to it, as a message with the link. */
    @Test
    public void recommendationGoesToKakaoTalkWhenInstalled() throws Exception {
        SubActivity recommend = (SubActivity) open(drawer(signIn(newCustomer("카톡")), ResourceIds.btn_drawer_recommend)).get();
        android.content.pm.ResolveInfo talk = new android.content.pm.ResolveInfo();
        talk.activityInfo = new android.content.pm.ActivityInfo();
        talk.activityInfo.packageName = "com.kakao.talk";
        talk.activityInfo.name = "com.kakao.talk.Share";
        // Registering a ResolveInfo for the kakaolink view Intent makes the package manager report
        // the talk package as installed.
        org.robolectric.Shadows.shadowOf(recommend.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("kakaolink://send")), talk);

        click(recommend, ResourceIds.btn_kakao);
        Intent share = next(recommend);
        assertEquals("kakaolink", share.getData().getScheme());
        // The share template travels as JSON in the template_json query parameter; its link's
        // web_url must be the recommendation URL.
        org.json.JSONObject template = new org.json.JSONObject(share.getData().getQueryParameter("template_json"));
        assertEquals("http://127.0.0.1:9180/r", template.getJSONObject("link").getString("web_url"));
    }

    /** An event entered before is said so, opens for editing, and the change is kept. */
    @Test
    public void eventEnteredBeforeIsEdited() throws Exception {
        String phone = newCustomer("이벤트수정");
        // A prior entry makes the event button answer with the already-entered dialog first.
        sql("INSERT INTO event_entry (event_id, cno, name, address, dt) VALUES (1, ?, '이벤트수정', '서울 중구', NOW())", cno(phone));
        SubActivity events = (SubActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_event)).get();
        assertTrue(waitFor(() -> events.findViewById(ResourceIds.btn_event) != null));
        click(events, ResourceIds.btn_event);
        assertTrue(waitFor(() -> events.getString(R.string.message_already_participate_in_event).equals(dialogText())));
        press(R.id.btn_ok);

        SubActivity body = (SubActivity) open(awaitNext(events)).get();
        EditText address = body.findViewById(ResourceIds.edit_address);
        // The edit screen is filled from the stored entry, and its button reads as edit-complete.
        assertEquals("서울 중구", address.getText().toString());
        assertEquals(body.getString(R.string.word_complete_edit), ((android.widget.TextView) body.findViewById(ResourceIds.btn_complete)).getText().toString());
        // The field is cleared first because type only appends.
        address.setText("");
        type(address, "서울 용산구");
        click(body, ResourceIds.btn_complete);
        // cno is read outside the lambda because it throws a checked exception, which a
        // BooleanSupplier cannot.
        int cno = cno(phone);
        assertTrue(waitFor(() -> "서울 용산구".equals(valueOrNull("SELECT address FROM event_entry WHERE cno = ?", cno))));
    }

    /** A custom link that is no web address is refused with the link's title. */
    @Test
    public void customLinkThatIsNoAddressIsRefused() throws Exception {
        String phone = newCustomer("링크오류");
        sql("UPDATE customer SET link_title = '이상한 링크', link_url = 'not an address' WHERE cno = ?", cno(phone));
        CallActivity home = signIn(phone);
        // drawer() is not used here, because it waits for an Intent and would fail when none is
        // sent.
        home.findViewById(ResourceIds.btn_drawer_url).performClick();
        home.drawerController.action();
        idle();
        assertEquals("\"이상한 링크\"의 주소 형식이 잘못되었습니다.", ShadowToast.getTextOfLatestToast());
        // next returns null, since neither home nor the application started anything.
        assertEquals(null, next(home));
    }

    /**
     * Turns any failed read into null, as value does when there is no row, so the read can run
     * inside a BooleanSupplier.
     */
    private static String valueOrNull(String query, Object... values) {
        try {
            return value(query, values);
        } catch (Exception e) {
            return null;
        }
    }
}
