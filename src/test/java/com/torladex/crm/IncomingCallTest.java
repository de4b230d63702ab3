package com.torladex.crm;

import static com.torladex.crm.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.server.TelephonyServer;
import com.torladex.crm.utils.BmobHttputils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** TelephonyServer looks a ringing number up among the company's contacts or accounts. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		AppDriver.signedIn();
		Contact contact = new Contact();
		contact.setName("张经理");
		contact.setMobilePhone("+86 13800138000");
		contact.setCompanyId(crmApplication.companyId);
		BmobHttputils.save(crmApplication.context, contact, null);
		account("远方贸易", "020-87654321");
		account("近邻商店", "66554433-801");
		account("手机客户", "13912345678");
		idle();
		Robolectric.buildService(TelephonyServer.class).create();
		phone = shadowOf((TelephonyManager) crmApplication.context.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void ringingNumberShowsContactOrAccountUntilCallEnds() {
		assertEquals("来电联系人 张经理\n13800138000", ring("13800138000", TelephonyManager.CALL_STATE_IDLE));
		assertEquals("来电客户 远方贸易\n020-87654321", ring("02087654321", TelephonyManager.CALL_STATE_OFFHOOK));
	}

	@Test
	public void numberMatchingRules() {
		int idle = TelephonyManager.CALL_STATE_IDLE;
		// "+86" dropped from the ringing number (and from the stored mobile)
		assertEquals("来电联系人 张经理\n13800138000", ring("+8613800138000", idle));
		// a landline stored with its area code contains the number rung without it
		assertEquals("来电客户 远方贸易\n020-87654321", ring("87654321", idle));
		// a stored number without leading 0: its first 8 digits within the ringing number
		assertEquals("来电客户 近邻商店\n66554433-801", ring("02066554433", idle));
		// a mobile number is looked up among contacts only, so the account's mobile is not found
		assertEquals("", ring("13912345678", idle));
		assertEquals("", ring("02000000000", idle));
		// a hidden number: nothing to look up
		assertEquals("", ring("", idle));
	}

	/** Rings; gives the dialog shown ("" for none), then ends the call in state end: dialog closed. */
	private String ring(String number, int end) {
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = dialog == null || !dialog.isShowing() ? ""
				: shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage();
		phone.setCallState(end, null);
		idle();
		assertFalse(dialog != null && dialog.isShowing());
		return shown;
	}

	private static void account(String name, String phone) {
		Account account = new Account();
		account.setName(name);
		account.setPhone(phone);
		account.setCompanyId(crmApplication.companyId);
		BmobHttputils.save(crmApplication.context, account, null);
	}
}
