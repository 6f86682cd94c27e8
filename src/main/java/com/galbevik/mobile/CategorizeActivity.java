/*
 * Start screen offering bus, ground-handling and warehouse services. onCreate registers with
 * AppState, loads bundled data, applies the locale and wires three tiles; each stores a
 * ServiceType in AppState and opens the matching activity. It then requests a Firebase Cloud
 * Messaging token and starts a ContentsRequest with this activity as its TaskListener. The label
 * views are static so updateTexts can relabel them without an instance; onResume calls it and
 * clears the selected network and airport. Leaving by back needs two presses within two seconds.
 */
package com.galbevik.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galbevik.mobile.enums.ServiceType;

import java.util.Locale;

import app.content.CheckMainDataTask;
import app.data.AppState;

import app.ui.SettingsDialogFragment;

import app.galbevik.service.ContentsRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CategorizeActivity extends androidx.fragment.app.FragmentActivity implements TaskListener {
    private GalbevikMobileApplication app;
    private Locale locale;
    private RelativeLayout busServicesLayout;
    private RelativeLayout groundServicesLayout;
    /**
     * Static views are set in onCreate and never cleared, so updateTexts writes to the most
     * recently created instance's views and skips any still null.
     */
    private static TextView busServicesText;
    private static TextView groundServicesText;
    private RelativeLayout antrepoLayout;
    private static TextView antrepoText;
    private static TextView languageText;
    private ImageView settingsImage;
    /**
     * True for two seconds after a first back press; a second press in that window exits.
     */
    private boolean backPressedOnce = false;

    /**
     * The receiver built here copies the "message" extra into a Bundle and starts MainActivity
     * with NEW_TASK and CLEAR_TOP, passing the Bundle as "MessageReceived"; it expects the
     * incoming intent to carry extras.
     */
    public CategorizeActivity() {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getExtras().getString("message");
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                Intent intent2 = new Intent(context, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("MessageReceived", bundle);
                context.startActivity(intent2);
            }
        };
    }

    /**
     * Any language other than "en" selects the Turkish labels; the language label always names the
     * other language, e.g. "TR" while English is active.
     */
    public static void updateTexts() {
        if (languageText != null) {
            languageText.setText(AppState.getLanguage().equals("en") ? "TR" : "EN");
        }
        if (busServicesText != null) {
            busServicesText.setText(AppState.getLanguage().equals("en") ? "Airport Shuttle Services" : "Otobüs Hizmetleri");
        }
        if (groundServicesText != null) {
            groundServicesText.setText(AppState.getLanguage().equals("en") ? "Ground Handling Services" : "Yer Hizmetleri");
        }
        if (antrepoText != null) {
            antrepoText.setText(AppState.getLanguage().equals("en") ? "Warehouse Services" : "Antrepo Hizmetleri");
        }
    }

    /**
     * Starts the content request with this activity as both context and listener; the return value
     * is always false, and completion arrives through onTaskFinished.
     */
    private boolean runStartupCheck() {
        ContentsRequest contentsRequest = new ContentsRequest(this);
        contentsRequest.setActivity(this);
        contentsRequest.start(this, this, false, "", "", false);
        return false;
    }

    /**
     * Nothing happens when the startup request finishes, whatever result is passed.
     */
    @Override
    public void onTaskFinished(ProgressRequestTask task, int result) {
    }

    /**
     * getToken completes asynchronously, and any exception thrown while requesting it is swallowed
     * so the rest of onCreate continues.
     */
    private void registerFcmToken() {
        try {
            // A failed task only logs a warning. A successful result is stored through
            // AppState.setDeviceToken.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    } else {
                        AppState.setDeviceToken(task.getResult());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same locale switch as in AntrepoActivity, but also kept in the locale field.
     */
    private void updateLocale() {
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        this.locale = new Locale(AppState.getLanguage());
        Locale.setDefault(this.locale);
        configuration.locale = this.locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Each open method stores the service type in AppState before starting the activity, with no
     * flags, so this screen stays beneath it in the task.
     */
    private void openAntrepo() {
        AppState.setServiceType(ServiceType.serviceTypeAntrepo);
        startActivity(new Intent(getApplicationContext(), AntrepoActivity.class));
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Bus services are handled by MainActivity.
     */
    private void openBus() {
        AppState.setServiceType(ServiceType.serviceTypeBus);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void openGround() {
        AppState.setServiceType(ServiceType.serviceTypeGround);
        startActivity(new Intent(getApplicationContext(), GroundServiceActivity.class));
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void enableImmersiveMode() {
        // Hide navigation and status bars with sticky immersive mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void showSettingsDialog() {
        new SettingsDialogFragment().show(getSupportFragmentManager(), "Settings Dialog Fragment");
    }

    /**
     * First press shows a toast and arms backPressedOnce; a press within 2000 ms calls the default
     * handling. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show
     * the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (this.backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        AppState.showErrorToast(this, AppState.getLanguage().equals("en") ? "Please click back again to exit" : "Çıkmak için tekrar geri tuşuna basınız", false);
        // Disarms the flag after two seconds, so a late second press starts the cycle again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CategorizeActivity.this.backPressedOnce = false;
            }
        }, 2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorize);
        // AppState gets this activity and the application before CheckMainDataTask and the
        // requests below use them.
        this.app = (GalbevikMobileApplication) getApplication();
        AppState.setCurrentActivity(this);
        AppState.setApplication(this.app);
        // First-run load of the bundled content, before ContentsRequest replaces it.
        new CheckMainDataTask().run();
        // The layout is inflated before the locale update. The texts below are set directly from
        // AppState.getLanguage() instead.
        updateLocale();
        // Called only here in onCreate, so the flags are not set again later in this code.
        enableImmersiveMode();
        busServicesText = (TextView) findViewById(R.id.busServicesTextView);
        // The three tile labels share the application's typeface.
        busServicesText.setTypeface(this.app.getTypeface());
        groundServicesText = (TextView) findViewById(R.id.groundServicesTextView);
        groundServicesText.setTypeface(this.app.getTypeface());
        antrepoText = (TextView) findViewById(R.id.antrepoTextView);
        antrepoText.setTypeface(this.app.getTypeface());
        this.settingsImage = (ImageView) findViewById(R.id.settingsImageView);
        this.settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategorizeActivity.this.showSettingsDialog();
            }
        });
        // Initial label here; updateTexts sets the same text again on resume.
        languageText = (TextView) findViewById(R.id.languageTextView);
        languageText.setText(AppState.getLanguage().equals("en") ? "TR" : "EN");
        // Tapping the language label opens the same settings dialog as the gear icon.
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategorizeActivity.this.showSettingsDialog();
            }
        });
        // setPaintFlags replaces the existing flags rather than
        // adding to them.
        languageText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.busServicesLayout = (RelativeLayout) findViewById(R.id.busServicesRelativeLayout);
        this.busServicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorizeActivity.this.openBus();
            }
        });
        this.groundServicesLayout = (RelativeLayout) findViewById(R.id.groundServicesRelativeLayout);
        this.groundServicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorizeActivity.this.openGround();
            }
        });
        this.antrepoLayout = (RelativeLayout) findViewById(R.id.antrepoRelativeLayout);
        this.antrepoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorizeActivity.this.openAntrepo();
            }
        });
        // Both requests are started asynchronously; the token request is started first.
        registerFcmToken();
        runStartupCheck();
    }

    @Override
    protected void onResume() {
        // Each return to this screen starts with no network or airport selected in AppState.
        AppState.selectedNetwork = null;
        AppState.selectedAirport = null;
        // Relabels the static views from the current AppState language on each resume.
        updateTexts();
        super.onResume();
    }
}
