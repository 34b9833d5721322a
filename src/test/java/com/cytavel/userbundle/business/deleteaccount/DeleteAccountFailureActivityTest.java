package com.cytavel.userbundle.business.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zrent.app.R;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reasons the server gives for refusing to delete the account are listed; a complaint that
 * failed (3008) also shows the account saved on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFailureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static DeleteAccountCheckData reason(int code, String msg) {
        DeleteAccountCheckData data = new DeleteAccountCheckData();
        data.setCode(code);
        data.setMsg(msg);
        return data;
    }

    private DeleteAccountFailureActivity open(ArrayList<DeleteAccountCheckData> reasons) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interceptList", reasons);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteAccountFailureActivity.start(host, bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DeleteAccountFailureActivity.class, intent).setup().get();
    }

    @Test
    public void reasonsAreListed() {
        SPHandle.getInstance(app, "sp_user_delete_account_info").putString("user_delete_account_info", "138****0000");
        ArrayList<DeleteAccountCheckData> reasons = new ArrayList<>();
        reasons.add(reason(3001, "unpaid order"));
        reasons.add(reason(3008, "complaint failed"));
        DeleteAccountFailureActivity activity = open(reasons);

        RecyclerView list = activity.findViewById(R.id.user_str_delete_failure_reasons);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("complaint failed", ((TextView) second.findViewById(R.id.user_delete_failure_reason_title)).getText().toString());
        TextView desc = second.findViewById(R.id.user_delete_failure_reason_desc);
        assertEquals("138****0000", desc.getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.user_delete_failure_reason_desc).getVisibility());
    }

    @Test
    public void noReasonClosesTheScreen() {
        assertTrue(open(new ArrayList<>()).isFinishing());
    }
}
