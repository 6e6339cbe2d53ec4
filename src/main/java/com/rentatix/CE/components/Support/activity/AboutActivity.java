/*
 * Fills the About screen and reacts to taps on its four link rows. onCreate sets up the toolbar,
 * then initialization binds the views, gives each row its icon and label, and registers the
 * activity as the click listener for all four. The rows share the child ids image_view and
 * text_view, so each lookup is scoped to its own row. onClick then tells the rows apart by view
 * id. onCreate also builds the version label, adding a flavor tag for any build flavor other than
 * prod.
 */
package com.rentatix.CE.components.Support.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.rentatix.CE.BuildConfig;
import com.rentatix.CE.R;
import com.rentatix.CE.generics.activity.BaseActivity;

import java.util.Objects;

import timber.log.Timber;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionId;
    private LinearLayout mainView;
    private RelativeLayout noInternetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_about);
        settingToolbar();
        initialization();

        // The label is the localized version word, a space, and BuildConfig.VERSION_NAME.
        String version = getResources().getString(R.string.version) + " " + BuildConfig.VERSION_NAME;

        // The flavor check ignores case, but replace is case-sensitive. For example, a flavor "qa"
        // that does not contain the dev string produces a label ending in " [QA]".
        if (!BuildConfig.FLAVOR.equalsIgnoreCase(getString(R.string.prod))) {
            version += " [" + BuildConfig.FLAVOR.replace(getString(R.string.dev), "").toUpperCase() + "]";
        }
        versionId.setText(version);
    }

    /**
     * A single listener, the activity itself, serves all four rows. onClick distinguishes them by
     * id, so these views must keep the ids listed in its cases.
     */
    private void settingListeners(View Linkedin_layout, View Play_layout, View Website_layout, View Share_layout) {
        Linkedin_layout.setOnClickListener(this);
        Play_layout.setOnClickListener(this);
        Website_layout.setOnClickListener(this);
        Share_layout.setOnClickListener(this);
    }


    private void settingToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.about_carrier_edge);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close triggers back navigation and then still falls through to super, because there is
        // no early return.
        if (item.getItemId() == R.id.close) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getInternetStatus(boolean isInternet) {

    }

    private void initialization() {
        mainView = findViewById(R.id.main_view);
        noInternetView = findViewById(R.id.no_internet_layout);
        versionId = findViewById(R.id.version_id);
        View Linkedin_layout=findViewById(R.id.linkedin_layout);
        View Play_layout=findViewById(R.id.play_layout);
        View Website_layout=findViewById(R.id.website_layout);
        View Share_layout=findViewById(R.id.share_layout);

        settingListeners(Linkedin_layout,Play_layout,Website_layout,Share_layout);

        // Each row reuses the same child ids, so these lookups go through the row view rather than
        // the activity, which would find only the first match.
        ImageView linkedinIcon=Linkedin_layout.findViewById(R.id.image_view);
        linkedinIcon.setImageResource(R.drawable.linkedin);
        ImageView playIcon=Play_layout.findViewById(R.id.image_view);
        playIcon.setImageResource(R.drawable.rating);
        ImageView websiteIcon=Website_layout.findViewById(R.id.image_view);
        websiteIcon.setImageResource(R.drawable.website);
        ((ImageView) Website_layout.findViewById(R.id.image_view)).setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        ImageView shareIcon=Share_layout.findViewById(R.id.image_view);
        shareIcon.setImageResource(R.drawable.share);

        TextView playText=Play_layout.findViewById(R.id.text_view);
        playText.setText(getString(R.string.rate_on_play_store));
        TextView websiteText=Website_layout.findViewById(R.id.text_view);
        websiteText.setText(getString(R.string.website));
        TextView shareText=Share_layout.findViewById(R.id.text_view);
        shareText.setText(getString(R.string.tell_a_friend));
        TextView linkedinText=Linkedin_layout.findViewById(R.id.text_view);
        linkedinText.setText(getString(R.string.linked));
    }

    @Override
    public View mainView() {
        return mainView;
    }

    @Override
    public View noInternetView() {
        return noInternetView;
    }

    @Override
    public void setMainViewVisibility(int visibilty) {
        mainView.setVisibility(visibilty);
    }

    @Override
    public String childClassName() {
        return null;
    }

    /**
     * Dispatches on the tapped row's id. Any id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.linkedin_layout: {
                Uri uri = Uri.parse("https://www.linkedin.com/company/example-company");
                i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            }

            case R.id.play_layout: {
                // The market scheme is handled by an installed store app. The flags keep that app
                // out of this task's history and open it as a separate document and task.
                // NEW_DOCUMENT exists only from Lollipop onward.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/work/apps/details?id=com.rentatix.CE")));
                    Timber.e(anfe, anfe.getLocalizedMessage());
                }
                break;
            }

            case R.id.website_layout: {
                Uri uri = Uri.parse("https://www.example-company.example/");
                i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            }

            // Shares the store link as plain text through the system chooser, so the user picks
            // the target app.
            case R.id.share_layout:
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                String shareBody = "https://play.google.com/work/apps/details?id=com.rentatix.CE";
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(i, "Share"));
                break;
        }
    }
}
