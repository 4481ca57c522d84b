/*
 * Collects modules for a generated ad component and builds it. The constructor's parent and the
 * three modules set through zzd and zzb are needed at build time, and zzafz passes each of those
 * three, with its class, to zzelu.zza before constructing. The three zza setters store their
 * modules with no check, so they may stay null and reach the component as they are. Every setter
 * returns this, so calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbqh;
import com.google.android.gms.internal.ads.zzbrq;
import com.google.android.gms.internal.ads.zzbsd;
import com.google.android.gms.internal.ads.zzbsg;
import com.google.android.gms.internal.ads.zzbxj;
import com.google.android.gms.internal.ads.zzcar;
import com.google.android.gms.internal.ads.zzcau;
import com.google.android.gms.internal.ads.zzclw;
import com.google.android.gms.internal.ads.zzcwh;
import com.google.android.gms.internal.ads.zzdij;
import com.google.android.gms.internal.ads.zzdjf;
import com.google.android.gms.internal.ads.zzdlj;
import com.google.android.gms.internal.ads.zzdmi;
import com.google.android.gms.internal.ads.zzdmq;
import com.google.android.gms.internal.ads.zzelu;

/**
 * Component Builder
 */
public final class ComponentBuilder implements zzcau {
    public final zzbjc bjcModule;
    public zzdij dijModule;
    public zzdjf djfModule;
    public zzdlj dljModule;
    public zzcwh cwhModule;
    public zzbsg bsgModule;
    public zzbxj bxjModule;

    public ComponentBuilder(zzbjc parent) {
        this.bjcModule = parent;
    }

    /**
     * Build the generated component.
     */
    @Override
    public final zzcar zzafz() {
        zzelu.zza(this.bxjModule, zzbxj.class);
        zzelu.zza(this.bsgModule, zzbsg.class);
        zzelu.zza(this.cwhModule, zzcwh.class);
        // Every build creates new zzbqh, zzdmi, zzbrq, zzclw and zzdmq instances, so two builds
        // share only the parent and the stored modules; the trailing null fills the last
        // constructor parameter.
        return new GeneratedAdComponent(this.bjcModule, new zzbqh(), new zzdmi(), new zzbrq(), new zzclw(), this.bxjModule, this.bsgModule, new zzdmq(), this.cwhModule, this.dljModule, this.djfModule, this.dijModule, null);
    }

    /**
     * Build the generated subcomponent.
     */
    @Override
    public final Object zzael() {
        // Gives the same newly built component as zzafz, typed as Object.
        return zzafz();
    }

    /**
     * Set the required module
     */
    @Override
    public final zzcau zzd(zzbxj module) {
        // The two zzd setters and zzb pass the argument through zzelu.checkNotNull and store the
        // result cast back to the field's type.
        this.bxjModule = (zzbxj) zzelu.checkNotNull(module);
        return this;
    }

    /**
     * Set the required module
     */
    @Override
    public final zzcau zzd(zzbsg module) {
        this.bsgModule = (zzbsg) zzelu.checkNotNull(module);
        return this;
    }

    /**
     * Set the required module
     */
    @Override
    public final zzcau zzb(zzcwh module) {
        this.cwhModule = (zzcwh) zzelu.checkNotNull(module);
        return this;
    }

    /**
     * Set the optional module
     */
    @Override
    public final zzbsd zza(zzdlj module) {
        // The zza setters store the value directly, null included, and return the builder typed as
        // zzbsd.
        this.dljModule = module;
        return this;
    }

    /**
     * Set the optional module
     */
    @Override
    public final zzbsd zza(zzdjf module) {
        this.djfModule = module;
        return this;
    }

    /**
     * Set the optional module
     */
    @Override
    public final zzbsd zza(zzdij module) {
        this.dijModule = module;
        return this;
    }

    /**
     * The tag argument is ignored; this delegates to the one-argument constructor.
     */
    public ComponentBuilder(zzbjc parent, ComponentBuilderTag tag) {
        this(parent);
    }
}
