/*
 * Process-wide registry that builds one instance of each core helper up front and hands it out
 * through static getters. The single locator is created when the class is first initialized, which
 * the first static getter call triggers, and its constructor assigns every field before any getter
 * can read it, so no locking or lazy setup is needed. Callers all receive the same objects, so any
 * mutable state inside a helper is shared across the whole app.
 */
package app.registry;

import android.os.Build;

import com.google.android.gms.internal.ads.Cp;
import com.google.android.gms.internal.ads.GR;
import com.google.android.gms.internal.ads.HR;
import com.google.android.gms.internal.ads.Ii;
import com.google.android.gms.internal.ads.K9;
import com.google.android.gms.internal.ads.Lo;
import com.google.android.gms.internal.ads.Oa;
import com.google.android.gms.internal.ads.Rq;
import com.google.android.gms.internal.ads.Yh;
import com.google.android.gms.internal.ads.as;
import com.google.android.gms.internal.ads.go;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.sd;
import com.google.android.gms.internal.ads.tm;
import com.google.android.gms.internal.ads.up;
import com.google.android.gms.internal.ads.ya;

import app.core.AdapterStore;
import app.core.ConfigHelper;
import app.core.EventHelper;
import app.core.SessionStore;
import app.core.StatusHelper;

import app.time.TimeSource;
import app.time.TimeSources;

import app.util.CacheHelper;
import app.util.ClientInfo;
import app.util.DeviceHelper;
import app.util.RequestHelper;
import app.util.RuntimeHelper;
import app.util.ScheduleHelper;
import app.util.StateHelper;

/**
 * Keeps core classes in one place.
 */
public final class ServiceLocator {

    /**
     * Created eagerly during class initialization; the JVM runs that step once, so concurrent
     * first callers all see the same fully built instance.
     */
    private static final ServiceLocator instance = new ServiceLocator();

    /**
     * Every field is final and set only in the constructor, so the object behind each getter never
     * changes after startup.
     */
    private final AdapterStore adapterStore;
    private final K9 k9Helper;
    private final Yh yhHelper;
    private final HR hrHelper;
    private final Oa oaHelper;
    private final Ii iiHelper;
    private final ConfigHelper configHelper;
    private final ScheduleHelper scheduleHelper;
    private final SessionStore sessionStore;
    private final RuntimeHelper runtimeHelper;
    private final EncoderRegistry encoderRegistry;
    private final ClientInfo clientInfo;
    private final as adsHelper;
    private final CacheHelper cache;
    private final TimeSource timeSource;
    private final sd sdHelper;
    private final DeviceHelper deviceHelper;
    private final RequestHelper requestHelper;
    private final up upHelper;
    private final tm tmHelper;
    private final EventHelper eventHelper;
    private final lj ljHelper;
    private final Lo loHelper;
    private final StateHelper stateHelper;
    private final StatusHelper statusHelper;
    private final ya ya1Helper;
    private final Cp cpHelper;
    private final go goHelper;
    private final Rq rqHelper;

    /**
     * No helper is handed another as an argument, so reordering these lines changes only the order
     * in which their constructors run. The class is final, so this protected constructor can be
     * reached only from code in the same package.
     */
    protected ServiceLocator() {
        this.adapterStore = new AdapterStore();
        this.sessionStore = new SessionStore();
        this.runtimeHelper = new RuntimeHelper();
        this.adsHelper = new as();
        // The platform SDK level is read once here; getClientInfo keeps returning this snapshot
        // for the life of the process.
        this.clientInfo = ClientInfo.fromSdkVersion(Build.VERSION.SDK_INT);
        this.k9Helper = new K9();
        this.loHelper = new Lo();
        this.cache = new CacheHelper();
        this.ya1Helper = new ya();
        // Taken from TimeSources instead of being constructed, so every caller of getTimeSource
        // shares whatever default it supplies.
        this.timeSource = TimeSources.getDefault();
        this.encoderRegistry = new EncoderRegistry();
        this.sdHelper = new sd();
        this.deviceHelper = new DeviceHelper();
        this.tmHelper = new tm();
        this.yhHelper = new Yh();
        this.upHelper = new up();
        this.iiHelper = new Ii();
        this.configHelper = new ConfigHelper();
        this.scheduleHelper = new ScheduleHelper();
        this.eventHelper = new EventHelper();
        this.statusHelper = new StatusHelper();
        this.ljHelper = new lj();
        this.requestHelper = new RequestHelper();
        // Declared as HR but created as GR, so getHr hands out this GR object typed as HR.
        this.hrHelper = new GR();
        this.oaHelper = new Oa();
        this.goHelper = new go();
        this.stateHelper = new StateHelper();
        this.rqHelper = new Rq();
        this.cpHelper = new Cp();
    }

    /**
     * Each static getter reads the singleton's field directly and returns the same object on every
     * call.
     */
    public static AdapterStore getAdapterStore() {
        return instance.adapterStore;
    }

    public static K9 getK9() {
        return instance.k9Helper;
    }

    public static HR getHr() {
        return instance.hrHelper;
    }

    public static Oa getOa() {
        return instance.oaHelper;
    }

    public static Ii getIi() {
        return instance.iiHelper;
    }

    public static SessionStore getSessionStore() {
        return instance.sessionStore;
    }

    public static EncoderRegistry getEncoderRegistry() {
        return instance.encoderRegistry;
    }

    /**
     * Reflects the SDK level captured at construction, not a fresh query.
     */
    public static ClientInfo getClientInfo() {
        return instance.clientInfo;
    }

    public static as getAs() {
        return instance.adsHelper;
    }

    public static CacheHelper getCache() {
        return instance.cache;
    }

    public static TimeSource getTimeSource() {
        return instance.timeSource;
    }

    public static sd getSd() {
        return instance.sdHelper;
    }

    public static DeviceHelper getDeviceHelper() {
        return instance.deviceHelper;
    }

    public static RequestHelper getRequestHelper() {
        return instance.requestHelper;
    }

    public static up getUp() {
        return instance.upHelper;
    }

    public static tm getTm() {
        return instance.tmHelper;
    }

    public static EventHelper getEventHelper() {
        return instance.eventHelper;
    }

    public static lj getLj() {
        return instance.ljHelper;
    }

    public static Lo getLo() {
        return instance.loHelper;
    }

    public static RuntimeHelper getRuntimeHelper() {
        return instance.runtimeHelper;
    }

    public static StateHelper getStateHelper() {
        return instance.stateHelper;
    }

    public static ConfigHelper getConfigHelper() {
        return instance.configHelper;
    }

    public static ScheduleHelper getScheduleHelper() {
        return instance.scheduleHelper;
    }

    public static StatusHelper getStatusHelper() {
        return instance.statusHelper;
    }

    public static ya getYa() {
        return instance.ya1Helper;
    }

    public static Cp getCp() {
        return instance.cpHelper;
    }

    public static go getGo() {
        return instance.goHelper;
    }

    public static Rq getRq() {
        return instance.rqHelper;
    }
}
