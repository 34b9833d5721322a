/*
 * Registers the app's main module with the router. initialize first registers a navigator and two
 * action names under one module ID. It then reads an optional environment tag from the bundle to
 * set up the environment and copy its web settings into WebConfig. The nested navigator builds an
 * Intent from optional extras and flags, points it at the home activity for the home action, and
 * starts it. It does not handle remote requests.
 */
package com.cytavel.atlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.environment.AppEnvironment;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * App主module入口
 */
public class AppModule extends ModuleAdapter {
    private static final String ID = "com.cytavel.atlas.AppModule";
    public static final Class<? extends Activity> APP_HOME = PortalActivity.class;
    private static final String ACTION_HOME = "module.action.app.home";

    private static final String ACTION_TABINFO = "module.action.app.tabinfo";

    private void onCreate(Application application) {
        // The logged value is true when application is null; it is not the application itself.
        HiLogger.log("AppModule,onCreate","this =="+toString()+",mApplication == "+(application == null));

        // The navigator and the action list are both registered under the same ID.
        registerNavigator(ID, new AppNavigator());

        List<String> actions = new ArrayList<>();
        actions.add(ACTION_HOME);
        actions.add(ACTION_TABINFO);
        registerActions(ID, actions);
    }

    private void setBundle(Application application, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Without an envTag key, the environment and WebConfig are left as they were. A present
        // key with a null value is still passed on as null.
        if (bundle.containsKey("envTag")) {
            String envtag = bundle.getString("envTag");
            AppNewComponent.getInstance().initEnvironment(envtag, application.getPackageName());

            // The environment is read after initEnvironment, so the web settings come from the tag
            // that was just applied.
            AppEnvironment environment = AppNewComponent.getInstance().getEnvironment();

            WebConfig.setEnvironment(environment.getWebEnvironment());

            WebConfig.setEnvironmentName(environment.getEnvironmentName());
        }
    }


    @Override
    public void initialize(Application application, Bundle bundle) {
        // onCreate runs first, so the navigator and actions are registered even when setBundle
        // returns early on a null bundle.
        onCreate(application);
        setBundle(application, bundle);
    }



    /**
     * The private constructor means only AppModule creates navigators, while createIntent stays
     * usable as a static helper.
     */
    public static class AppNavigator implements Navigator {

        private AppNavigator() {
        }

        @Override
        public void start(Context context, String action, Bundle bundle) {
            // -1 means no extra intent flags; see createIntent.
            start(context, action, bundle, -1);
        }

        @Override
        public void start(Context context, String action) {
            start(context, action, null);
        }

        @Override
        public void start(Context context, String action, Bundle bundle, int newtStackTask) {
            Intent intent = createIntent(bundle, newtStackTask);

            // A null action throws NullPointerException here, because a String switch dereferences
            // its value.
            switch (action) {
                case ACTION_HOME:
                    intent.setClass(context, APP_HOME);
                      // CLEAR_TOP together with SINGLE_TOP reuses an existing home activity. It
                      // clears the activities above it and delivers the intent to it instead of
                      // creating a new instance.
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;

                default:
                    break;
            }
            context.startActivity(intent);
        }

        @Override
        public boolean requestRemote(
                Context context, String action, Bundle extras, IRespones iRespones) {
            // Always reports that the remote request was not handled.
            return false;
        }


        public static Intent createIntent(Bundle bundle, int newtStackTask) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // -1 is the sentinel for no flags. Any other value, for example
            // FLAG_ACTIVITY_NEW_TASK, is OR-ed into the intent's flags.
            if (newtStackTask != -1) {
                intent.addFlags(newtStackTask);
            }

            return intent;
        }



    }
}
