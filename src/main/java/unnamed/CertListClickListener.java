package unnamed;

import android.content.DialogInterface;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_CertList;

public class CertListClickListener implements DialogInterface.OnClickListener {
    public final KSW_Activity_CertList certListActivity;

    public CertListClickListener(KSW_Activity_CertList activity) {
        certListActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        certListActivity.onBackPressed();
    }
}
