/*
 * Settings tab that sends each row to its own screen and shows ITR or Bank accounts inside the
 * tab. Ordinary rows start a separate activity. ITR and Bank accounts replace the row list with a
 * child fragment in the container. A listener on the child back stack keeps the rows and the
 * container in step whenever entries are pushed or popped. The host activity calls popchild on
 * BACK so the child closes before the tab itself is left.
 */
package com.tordedor.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordedor.LoginWork.Termsandconditionpage;
import com.tordedor.R;
import com.tordedor.SettingSubActivitys.ChangePasscode;
import com.tordedor.SettingSubActivitys.EmergencyContactList;
import com.tordedor.SettingSubActivitys.Feedbackact;
import com.tordedor.SettingSubActivitys.HELP;
import com.tordedor.SettingSubActivitys.ProfessionalAct;
import com.tordedor.SettingSubActivitys.PromocodeAct;
import com.tordedor.SettingSubActivitys.Userhistory;

/**
 * SETTINGS tab: one row per settings screen. ITR and Bank accounts are shown inside the tab, in a
 * child fragment that replaces the rows until the child back stack is empty again.
 */
public class MySettings extends Fragment {

    View view;
    LinearLayout rowsLI;
    FrameLayout containerFL;

    public MySettings() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any child transaction can run, so every push and pop,
        // including BACK through popchild, ends in showrows recalculating visibility from the
        // entry count.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showrows();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and both layouts are kept in fields because row, showchild and showrows all use
        // them after this method returns.
        view = inflater.inflate(R.layout.fragment_mysettings, container, false);
        rowsLI = view.findViewById(R.id.mysettingsrows);
        containerFL = view.findViewById(R.id.mysettingscontainer);
        // Child entries can outlive a recreated view, so visibility is taken from the back stack
        // count here rather than always showing the rows.
        showrows();

        row(R.id.mysettingshistory, Userhistory.class);
        row(R.id.mysettingsemergency, EmergencyContactList.class);
        row(R.id.mysettingschangepassword, ChangePasscode.class);
        row(R.id.mysettingsfeedback, Feedbackact.class);
        row(R.id.mysettingshelp, HELP.class);
        row(R.id.mysettingsprofession, ProfessionalAct.class);
        row(R.id.mysettingsmbc, PromocodeAct.class);
        row(R.id.mysettingsterms, Termsandconditionpage.class);

        view.findViewById(R.id.mysettingsitr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchild(new Itr());
            }
        });
        view.findViewById(R.id.mysettingsbank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchild(new Bankac());
            }
        });
        return view;
    }

    /**
     * Wires one row to open the given activity class with the enter/exit animation; the class is
     * captured per row, so each of the eight calls opens a different screen.
     */
    void row(int id, final Class<?> screen) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), screen);
                startActivity(intent);
                // overridePendingTransition must follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.xml.enter, R.xml.exit);
            }
        });
    }

    void showchild(Fragment fragment) {
        // Visibility is switched at once because commit only schedules the transaction; the back
        // stack listener later sets the same state from the entry count.
        rowsLI.setVisibility(View.GONE);
        containerFL.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.mysettingscontainer, fragment).addToBackStack(null).commit();
    }

    /** The rows show unless a child (ITR or Bank accounts) is on the child back stack. */
    void showrows() {
        // The listener can fire while no view exists (rowsLI is only set in onCreateView), so
        // there is nothing to update then.
        if (rowsLI == null) return;
        // Example: one child pushed gives count 1, so rows hide and the container shows; popping
        // it gives 0 and the rows return.
        boolean child = getChildFragmentManager().getBackStackEntryCount() > 0;
        rowsLI.setVisibility(child ? View.GONE : View.VISIBLE);
        containerFL.setVisibility(child ? View.VISIBLE : View.GONE);
    }

    /** For MainActivity's BACK: pops the child back stack and returns true if there was one. */
    public boolean popchild() {
        // isAdded is checked first so a fragment not attached to an activity just reports false
        // and the caller handles BACK itself.
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
