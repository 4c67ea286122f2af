/*
 * Runs a certificate export end to end over the network. Each test starts a relay server on its
 * own thread at the configured port and closes it afterwards. The test plays the PC with
 * RSKSWICRProtocol: import1 obtains the number the PC shows. A generated certificate is stored as
 * the selected one, and the export screen gets the number typed into its three fields before
 * export is clicked. import2 is then polled until the relay reports something other than not
 * ready, and the certificate the PC receives must equal the stored one.
 */
package kr.or.gartavik.nfcs.m.dalleria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWICRProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import kr.or.gartavik.nfcs.m.BuildConfig;
import relay.CertRelayServer;
import unnamed.CertificateStore;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KSW_Activity_ICRSExportCertTest {

	CertRelayServer relay;

	@Before
	public void startRelay() throws Exception {
		// Both sides use the same configured port, so the relay must be listening before the test
		// opens the PC side.
		relay = new CertRelayServer(BuildConfig.DALLERIA_CERT_COPY_PORT);
		new Thread(relay).start();
	}

	@After
	public void stopRelay() throws Exception {
		// Closing after each test frees the port for the next relay.
		relay.close();
	}

	// the PC shows a number; the user types it on the phone and taps export; the PC receives the certificate
	@Test
	public void exportTypedNumberToPc() throws Exception {
		RSKSWICRProtocol pc = new RSKSWICRProtocol(null, "", BuildConfig.DALLERIA_CERT_COPY_PORT);
		assertEquals(RSKSWICRProtocol.RESULT_OK, pc.import1().get(RSKSWICRProtocol.KEY_CODE));
		String number = pc.generatedNumber();

		// The validity runs from one second ago to 86400000 ms, one day, ahead, so the certificate
		// is valid while the test runs. ck[0] is the certificate the PC must end up with.
		byte[][] ck = com.dalleria.ksw.RSKSWCertManagerTest.makeCert(System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cert");
		dir.mkdirs();
		// A key file is written next to the certificate in the folder the certificate object is
		// given.
		FileOutputStream out = new FileOutputStream(new File(dir, "signPri.key"));
		out.write(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 });
		out.close();
		CertificateStore.setSelectedCert(new RSKSWCertificate(ck[0], dir.getPath()));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSW_Activity_ICRSExportCert.class)
				.putExtra("param_is_normal_process", true).putExtra("", new Bundle());
		KSW_Activity_ICRSExportCert activity = Robolectric.buildActivity(KSW_Activity_ICRSExportCert.class, intent).setup().get();
		// The number is split into three groups of four digits, one per input field; the test
		// expects export to be enabled once all twelve are entered.
		activity.inputField1.setText(number.substring(0, 4));
		activity.inputField2.setText(number.substring(4, 8));
		activity.inputField3.setText(number.substring(8, 12));
		assertTrue(activity.exportButton.isEnabled());
		activity.exportButton.performClick();
		// Main-looper work posted by the click runs over one second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		Hashtable<String, Object> r = null;
		// Up to 50 polls 100 ms apart, about five seconds of real time. If the status is still not
		// ready after the last poll, the assertion below fails.
		for (int i = 0; i < 50; i++) {
			r = pc.import2();
			if (!RSKSWICRProtocol.STATUS_NOT_READY.equals(r.get(RSKSWICRProtocol.KEY_STATUS)))
				break;
			Thread.sleep(100);
		}
		// The transfer must end with the sign-only status, and the PC's copy must match the stored
		// certificate byte for byte.
		assertEquals(RSKSWICRProtocol.STATUS_SIGN_ONLY, r.get(RSKSWICRProtocol.KEY_STATUS));
		assertArrayEquals(ck[0], pc.getCert());
	}
}
