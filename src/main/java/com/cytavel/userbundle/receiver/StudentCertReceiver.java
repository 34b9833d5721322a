/*
 * Broadcast receiver that passes a student certification status and an optional failure reason to
 * the one callback set through setStudentCertCallback. Without a callback or a status extra,
 * nothing is forwarded.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StudentCertReceiver extends BroadcastReceiver {

    public OnStudentCertCallback studentCertCallback;

    public void setStudentCertCallback(OnStudentCertCallback studentCertCallback){
        this.studentCertCallback = studentCertCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.cheyaoshi.student.cert".equalsIgnoreCase(intent.getAction())){
            // -2 marks a missing extra, so a broadcast without "stuCertStatus" is dropped.
            // failReason may be null and is passed on as it is.
            int stuCertStatus = intent.getIntExtra("stuCertStatus", -2);
            String failReason = intent.getStringExtra("failReason");

            if(stuCertStatus != -2 && studentCertCallback != null){
                studentCertCallback.onStudentCertResult(stuCertStatus,failReason);
            }
        }
    }

    public interface OnStudentCertCallback{
        void onStudentCertResult(int status, String failReason);
    }
}
