/*
 * Base fragment that holds a visibility status and a channel-navigation listener for subclasses
 * and hosts. isInfoBarVisible and myOnKeyDown return true unless a subclass overrides them, so by
 * default the info bar counts as visible and every key event as handled.
 */
package com.zalrabex.activity.home;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    public CommunicateListener communicateListener;
    private VisibleStatus visibleStatus;

    public void setVisibleStatus(VisibleStatus visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public VisibleStatus getVisibleStatus() {
        return visibleStatus;
    }

    public void setCommunicateListener(CommunicateListener communicateListener) {
        this.communicateListener = communicateListener;
    }

    public boolean isInfoBarVisible() {
        return true;
    }

    public boolean myOnKeyDown(KeyEvent event){
        return true;
    }

    public interface CommunicateListener{

        void gotoNextChannel();
        void gotoPreviousChannel();
        void enterVideoMode();
        void enterTransparentMode();

    }
}
