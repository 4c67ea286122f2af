/*
 * Process-wide holder for the agent's shared state: application context, option object, app
 * version, project key and an init flag. ConnectionWrapper.wrap reads isInit and then the option.
 * An init flag set without an option makes that lookup throw, and requests then go untraced.
 */
package io.ralvotro.core;

import android.content.Context;

public class CoreContext {

    /**
     * Created eagerly at class load, so getInstance needs no lock.
     */
    private static final CoreContext instance = new CoreContext();

    private Context context;
    private IMQAOption option;
    private String appVersion = "";
    private String projectKey = "";
    private boolean init = false;

    public static CoreContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context, String appVersion) {
        // A passed Activity is replaced by its application context; the given context is kept only
        // when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appVersion = appVersion;
    }

    public IMQAOption getOption() {
        return option;
    }

    public void setOption(IMQAOption option) {
        this.option = option;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
