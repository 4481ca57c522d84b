/*
 * Builds a GeneratedComponent in the fluent builder style: each setter stores its argument and
 * returns this, so calls can be chained. The zzbxj and zzbsg setters reject null at once through
 * zzelu.checkNotNull. zzage checks both of those fields again through zzelu.zza before building.
 * The zzdlj, zzdjf and zzdij inputs are optional and can stay null. zzael is the untyped entry
 * point to zzage. Each build makes new zzbqh, zzdmi, zzbrq, zzclw and zzdmq instances, so repeated
 * builds share only the values stored here.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbqh;
import com.google.android.gms.internal.ads.zzbrq;
import com.google.android.gms.internal.ads.zzbsd;
import com.google.android.gms.internal.ads.zzbsg;
import com.google.android.gms.internal.ads.zzbxj;
import com.google.android.gms.internal.ads.zzchx;
import com.google.android.gms.internal.ads.zzcia;
import com.google.android.gms.internal.ads.zzclw;
import com.google.android.gms.internal.ads.zzdij;
import com.google.android.gms.internal.ads.zzdjf;
import com.google.android.gms.internal.ads.zzdlj;
import com.google.android.gms.internal.ads.zzdmi;
import com.google.android.gms.internal.ads.zzdmq;
import com.google.android.gms.internal.ads.zzelu;

public final class GeneratedComponentBuilder implements zzcia {
    public GeneratedComponentBuilder(zzbjc baseModule) {
        this.baseModule = baseModule;
    }

    /**
     * The marker argument is ignored; this constructor only forwards to the one-argument one.
     */
    public GeneratedComponentBuilder(zzbjc baseModule, ComponentAccessMarker marker) {
        this(baseModule);
    }

    @Override
    public final zzbsd zza(zzdij inputSource) {
        this.inputSource = inputSource;
        return this;
    }

    @Override
    public final Object zzael() {
        return zzage();
    }

    @Override
    public final zzbsd zza(zzdjf requestState) {
        this.requestState = requestState;
        return this;
    }

    @Override
    public final zzcia zze(zzbxj appComponent) {
        this.appComponent = (zzbxj) zzelu.checkNotNull(appComponent);
        return this;
    }

    @Override
    public final zzbsd zza(zzdlj dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    @Override
    public final zzcia zze(zzbsg contextHolder) {
        this.contextHolder = (zzbsg) zzelu.checkNotNull(contextHolder);
        return this;
    }

    @Override
    public final zzchx zzage() {
        // These checks run at build time, so leaving out a required setter fails here rather than
        // inside the component.
        zzelu.zza(appComponent, zzbxj.class);
        zzelu.zza(contextHolder, zzbsg.class);
        // Optional inputs are passed as they are, so any that were never set arrive as null.
        return new GeneratedComponent(baseModule, new zzbqh(), new zzdmi(), new zzbrq(), new zzclw(), appComponent, contextHolder, new zzdmq(), dataSource, requestState, inputSource, null);
    }

    public final zzbjc baseModule;
    /**
     * Optional inputs that stay null unless their setter is called before zzage.
     */
    public zzdlj dataSource;
    public zzdjf requestState;
    public zzdij inputSource;
    public zzbxj appComponent;
    public zzbsg contextHolder;
}
