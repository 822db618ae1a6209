/*
 * Returns a new view ID on each call: below API 17 it comes from a shared atomic counter kept
 * between 1 and 0x00FFFFFF, otherwise from the platform's View.generateViewId.
 */
package com.fennotec.sms2txt;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ViewIdGenerator générateur d'ID intelligent.
 *
 * Identique à View.generateViewId()
 *
 */

public class ViewIdGenerator {

        /**
         * Next ID to hand out; it is static, so all callers share one sequence.
         */
        private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

        @SuppressLint("NewApi")
        public static int generateViewId() {
            int result;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                for (;;) {
                    result = sNextGeneratedId.get();
                    // IDs stay within 0x00FFFFFF.
                    int newValue = result + 1;
                    if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                    // This fails if another thread moved the counter since the read, and the loop
                    // then rereads and retries.
                    if (sNextGeneratedId.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            } else {
                return View.generateViewId();
            }
        }

}
