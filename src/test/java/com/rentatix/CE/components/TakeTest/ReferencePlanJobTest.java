package com.rentatix.CE.components.TakeTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.rentatix.CE.R;
import com.rentatix.CE.components.HomeScreen.activity.HomeScreenActivity;
import com.rentatix.CE.components.ModuleDetails.activity.ModuleDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 26: a module of a reference plan (type 2) does not open its test. */
public class ReferencePlanJobTest extends TakeTestFlow {

    @Test
    public void referencePlanTestIsUnavailable() {
        HomeScreenActivity home = home();
        RecyclerView plans = home.findViewById(R.id.recycler_view);
        plans.scrollToPosition(plans.getAdapter().getItemCount() - 1); // down to the reference library
        ModuleDetailsActivity details = tapPlay(home, "Winter Driving Refresher");
        waitUntil(() -> showing() != null);
        assertEquals("Tests are not available for reference material.", showing());
        // The plain alert's OK is not white on the white dialog.
        assertNotEquals(Color.WHITE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
