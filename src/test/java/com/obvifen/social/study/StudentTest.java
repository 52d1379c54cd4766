package com.obvifen.social.study;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.main.LoginAty;

/** Base of the study home tests: the student logs in and lands on the study tab. */
abstract class StudentTest extends JobTest {

    /** The student's row in the stand-in's store, for setting up what other jobs would have done. */
    protected JsonObject student() {
        return server.store.find("users", "mobile", "13800000001");
    }

    /** Logs the student in from the launcher and waits until the study tab shows the current book. */
    protected StudentAty home() {
        LoginAty login = start(LoginAty.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        StudentAty home = follow(StudentAty.class);
        waitFor(() -> fragment(home, StudyFgt.class) != null && text(fragment(home, StudyFgt.class).getView(), R.id.tv_title).length() > 0);
        return home;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, once the list shows it. */
    protected View row(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Taps the entry of the study tab's menu grid that has the label. */
    protected void openGridEntry(View root, String label) {
        View view = find(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
