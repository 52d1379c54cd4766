package com.obvifen.social.week;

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
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.study.StudyFgt;

/** The student logged in on the study tab (book 11), and the study grid's entries, for the results and sprint screens. */
public abstract class GridJob extends JobTest {

    /** The student's row in the stand-in's store, for setting up what other jobs would have done. */
    protected JsonObject student() {
        return server.store.find("users", "mobile", "13800000001");
    }

    /** Logs the student in from the launcher; the study tab's view once it shows the current book. */
    protected View studyTab() {
        LoginAty login = start(LoginAty.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        StudentAty home = follow(StudentAty.class);
        waitFor(() -> fragment(home, StudyFgt.class) != null && text(fragment(home, StudyFgt.class).getView(), R.id.tv_title).length() > 0);
        return fragment(home, StudyFgt.class).getView();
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

    /** Lets the replies to requests already sent land (some screens ask twice; the stand-in answers in milliseconds). */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
