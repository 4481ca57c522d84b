/*
 * Wires a graph of zzelx providers for one ad component and hands parts of it out through the
 * zzcda methods it overrides. The constructor assigns every zzelx field from four modules, from
 * providers reached through AdsParentComponent and its rootComponent, and from fields assigned
 * earlier, so statement order is dependency order. Groups of contributors are merged by zzelt set
 * builders, and each merged set is passed to exactly one aggregate factory. A cycle around
 * handlerProvider is closed by a delegate whose target is set as the constructor's last step. The
 * overrides only call get on finished fields or build a new zzcvw or zzcvq from nine of them.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.internal.ads.zzand;
import com.google.android.gms.internal.ads.zzani;
import com.google.android.gms.internal.ads.zzanj;
import com.google.android.gms.internal.ads.zzavy;
import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbln;
import com.google.android.gms.internal.ads.zzbls;
import com.google.android.gms.internal.ads.zzbpg;
import com.google.android.gms.internal.ads.zzbpt;
import com.google.android.gms.internal.ads.zzbpv;
import com.google.android.gms.internal.ads.zzbpw;
import com.google.android.gms.internal.ads.zzbpx;
import com.google.android.gms.internal.ads.zzbpy;
import com.google.android.gms.internal.ads.zzbpz;
import com.google.android.gms.internal.ads.zzbqa;
import com.google.android.gms.internal.ads.zzbqr;
import com.google.android.gms.internal.ads.zzbqs;
import com.google.android.gms.internal.ads.zzbqt;
import com.google.android.gms.internal.ads.zzbqu;
import com.google.android.gms.internal.ads.zzbqv;
import com.google.android.gms.internal.ads.zzbqw;
import com.google.android.gms.internal.ads.zzbqy;
import com.google.android.gms.internal.ads.zzbqz;
import com.google.android.gms.internal.ads.zzbrb;
import com.google.android.gms.internal.ads.zzbrc;
import com.google.android.gms.internal.ads.zzbrd;
import com.google.android.gms.internal.ads.zzbre;
import com.google.android.gms.internal.ads.zzbrg;
import com.google.android.gms.internal.ads.zzbrh;
import com.google.android.gms.internal.ads.zzbri;
import com.google.android.gms.internal.ads.zzbrj;
import com.google.android.gms.internal.ads.zzbrk;
import com.google.android.gms.internal.ads.zzbrl;
import com.google.android.gms.internal.ads.zzbrm;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbso;
import com.google.android.gms.internal.ads.zzbsp;
import com.google.android.gms.internal.ads.zzbst;
import com.google.android.gms.internal.ads.zzbsu;
import com.google.android.gms.internal.ads.zzbsv;
import com.google.android.gms.internal.ads.zzbsy;
import com.google.android.gms.internal.ads.zzbtb;
import com.google.android.gms.internal.ads.zzbtf;
import com.google.android.gms.internal.ads.zzbtg;
import com.google.android.gms.internal.ads.zzbti;
import com.google.android.gms.internal.ads.zzbtj;
import com.google.android.gms.internal.ads.zzbtl;
import com.google.android.gms.internal.ads.zzbtm;
import com.google.android.gms.internal.ads.zzbtn;
import com.google.android.gms.internal.ads.zzbto;
import com.google.android.gms.internal.ads.zzbtp;
import com.google.android.gms.internal.ads.zzbtu;
import com.google.android.gms.internal.ads.zzbtv;
import com.google.android.gms.internal.ads.zzbud;
import com.google.android.gms.internal.ads.zzbue;
import com.google.android.gms.internal.ads.zzbug;
import com.google.android.gms.internal.ads.zzbuj;
import com.google.android.gms.internal.ads.zzbur;
import com.google.android.gms.internal.ads.zzbuu;
import com.google.android.gms.internal.ads.zzbux;
import com.google.android.gms.internal.ads.zzbuy;
import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzbvi;
import com.google.android.gms.internal.ads.zzbwj;
import com.google.android.gms.internal.ads.zzbwp;
import com.google.android.gms.internal.ads.zzbwq;
import com.google.android.gms.internal.ads.zzbws;
import com.google.android.gms.internal.ads.zzbwt;
import com.google.android.gms.internal.ads.zzbys;
import com.google.android.gms.internal.ads.zzbyw;
import com.google.android.gms.internal.ads.zzbyx;
import com.google.android.gms.internal.ads.zzbyy;
import com.google.android.gms.internal.ads.zzbyz;
import com.google.android.gms.internal.ads.zzbza;
import com.google.android.gms.internal.ads.zzbzh;
import com.google.android.gms.internal.ads.zzbzn;
import com.google.android.gms.internal.ads.zzccl;
import com.google.android.gms.internal.ads.zzccm;
import com.google.android.gms.internal.ads.zzcco;
import com.google.android.gms.internal.ads.zzccr;
import com.google.android.gms.internal.ads.zzcct;
import com.google.android.gms.internal.ads.zzccu;
import com.google.android.gms.internal.ads.zzccv;
import com.google.android.gms.internal.ads.zzccz;
import com.google.android.gms.internal.ads.zzcda;
import com.google.android.gms.internal.ads.zzcdb;
import com.google.android.gms.internal.ads.zzcdd;
import com.google.android.gms.internal.ads.zzcdh;
import com.google.android.gms.internal.ads.zzcdk;
import com.google.android.gms.internal.ads.zzcdl;
import com.google.android.gms.internal.ads.zzcdm;
import com.google.android.gms.internal.ads.zzcdn;
import com.google.android.gms.internal.ads.zzcdo;
import com.google.android.gms.internal.ads.zzcdr;
import com.google.android.gms.internal.ads.zzcdv;
import com.google.android.gms.internal.ads.zzcdz;
import com.google.android.gms.internal.ads.zzceh;
import com.google.android.gms.internal.ads.zzcet;
import com.google.android.gms.internal.ads.zzceu;
import com.google.android.gms.internal.ads.zzcev;
import com.google.android.gms.internal.ads.zzcew;
import com.google.android.gms.internal.ads.zzcex;
import com.google.android.gms.internal.ads.zzcey;
import com.google.android.gms.internal.ads.zzcez;
import com.google.android.gms.internal.ads.zzcfa;
import com.google.android.gms.internal.ads.zzcfb;
import com.google.android.gms.internal.ads.zzcfc;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzcgp;
import com.google.android.gms.internal.ads.zzcgr;
import com.google.android.gms.internal.ads.zzcgs;
import com.google.android.gms.internal.ads.zzcgt;
import com.google.android.gms.internal.ads.zzcgu;
import com.google.android.gms.internal.ads.zzcgw;
import com.google.android.gms.internal.ads.zzcgx;
import com.google.android.gms.internal.ads.zzcgy;
import com.google.android.gms.internal.ads.zzcha;
import com.google.android.gms.internal.ads.zzchp;
import com.google.android.gms.internal.ads.zzchq;
import com.google.android.gms.internal.ads.zzckv;
import com.google.android.gms.internal.ads.zzckw;
import com.google.android.gms.internal.ads.zzcvq;
import com.google.android.gms.internal.ads.zzcvw;
import com.google.android.gms.internal.ads.zzcxh;
import com.google.android.gms.internal.ads.zzdkx;
import com.google.android.gms.internal.ads.zzdlj;
import com.google.android.gms.internal.ads.zzdof;
import com.google.android.gms.internal.ads.zzell;
import com.google.android.gms.internal.ads.zzelm;
import com.google.android.gms.internal.ads.zzelt;
import com.google.android.gms.internal.ads.zzelx;
import com.google.android.gms.internal.ads.zzut;

import java.util.Set;

public final class AdsComponent extends zzcda {
    /**
     * Created once per component and handed to the factories of sessionProvider,
     * videoCacheProvider and webViewProvider, so all three receive the same zzbqz instance.
     */
    public final zzbqz holder;
    /**
     * Kept after construction because zzaer and zzaes read AdsParentComponent.adEventProvider from
     * it on every call.
     */
    public final AdsParentComponent appModule;

    /**
     * Built from contextModule and passed to many factories below, among them pipelineProvider,
     * adSelector, urlProvider, cookieStoreProvider, nativeAdProvider and accessorProvider.
     */
    public zzelx<zzdkx> contextProvider;
    /**
     * Declared as a raw zzelx, so no element type is checked where it is passed, paired with
     * holder, to the zzbrm and zzbrl factories.
     */
    public zzelx pipelineProvider;
    public zzelx<zzbys<zzbtp>> sessionProvider;
    public zzelx<Set<zzbys<zzbtp>>> listenerSet;
    public zzelx<zzbto> adRequestProvider;
    /**
     * One clock feed shared by signalProvider, bannerSignalProvider, tagProviderAlt,
     * videoProvider, impressionProvider and loaderProvider; the first five also take the same
     * zzbjc.Q provider from rootComponent.
     */
    public zzelx<zzbvi> clockProvider;
    public zzelx<zzbys<zzbsu>> signalProvider;
    public zzelx<zzdlj> executorProvider;
    public zzelx<View> viewProvider;
    /**
     * Built from ten inputs and then reused as the source of secondarySignalProvider,
     * interstitialSignalProvider, tagProviderFourth, videoCacheProviderAlt and
     * impressionProviderAlt, which join five different sets.
     */
    public zzelx<zzbln> adSelector;
    public zzelx<zzbys<zzbsu>> secondarySignalProvider;
    public zzelx<Set<zzbys<zzbsu>>> signalSet;
    public zzelx<zzbtu> requestBuilder;
    public zzelx<zzbys<zzut>> bannerSignalProvider;
    public zzelx<zzbys<zzut>> interstitialSignalProvider;
    public zzelx<Set<zzbys<zzut>>> utilitySignalSet;
    public zzelx<zzbst> adLoader;
    /**
     * Read by tagProvider, eventProvider and clickProvider, each paired with the raw zzdof.zzaul()
     * provider.
     */
    public zzelx<zzckw> urlProvider;
    public zzelx<zzbys<zzbtm>> tagProvider;
    public zzelx<zzbys<zzbtm>> tagProviderAlt;
    public zzelx<zzbys<zzbuy>> videoProvider;
    public zzelx<zzcxh> timingProvider;
    public zzelx<zzbys<zzbuy>> videoProviderAlt;
    public zzelx<Set<zzbys<zzbuy>>> videoProviderSet;
    public zzelx<zzbux> nativeAdProvider;
    public zzelx<zzbys<zzbtm>> tagProviderThird;
    public zzelx<zzbys<zzbtm>> tagProviderFourth;
    public zzelx<Set<zzbys<zzbtm>>> tagProviderSet;
    public zzelx<zzbtl> inlineAdProvider;
    public zzelx<zzbza> cookieStoreProvider;
    public zzelx<zzbys<zzbyx>> cookieProvider;
    public zzelx<Set<zzbys<zzbyx>>> cookieProviderSet;
    public zzelx<zzbyw> cookieManager;
    public zzelx<zzbys<zzbuj>> videoCacheProvider;
    public zzelx<zzbys<zzbuj>> videoCacheProviderAlt;
    public zzelx<Set<zzbys<zzbuj>>> videoCacheSet;
    public zzelx<zzbue> videoCacheTracker;
    public zzelx<zzbpx> tokenProvider;
    public zzelx<zzbys<zzo>> webViewProvider;
    public zzelx<Set<zzbys<zzo>>> webViewSet;
    public zzelx<zzbur> webViewTracker;
    public zzelx<zzccv> cacheProvider;
    public zzelx<zzchq> cacheWrapperProvider;
    public zzelx<zzbys<VideoController.VideoLifecycleCallbacks>> lifecycleListenerProvider;
    public zzelx<Set<zzbys<VideoController.VideoLifecycleCallbacks>>> lifecycleListenerSet;
    public zzelx<zzbzh> sessionStateProvider;
    public zzelx<zzbys<zzbwt>> eventProvider;
    public zzelx<Set<zzbys<zzbwt>>> eventSet;
    public zzelx<zzbwp> eventTracker;
    public zzelx<zzbys<zzbti>> impressionProvider;
    public zzelx<zzbys<zzbti>> impressionProviderAlt;
    public zzelx<Set<zzbys<zzbti>>> impressionSet;
    public zzelx<zzbtf> impressionTracker;
    public zzelx<zzbys<zzbsy>> clickProvider;
    public zzelx<Set<zzbys<zzbsy>>> clickSet;
    public zzelx<zzbtb> clickTracker;
    public zzelx<String> userAgent;
    public zzelx<zzbsp> settingsProvider;
    public zzelx<zzbpg> loaderProvider;
    public zzelx<zzand> recorderProvider;
    public zzelx<zzani> recorderListenerProvider;
    public zzelx<zzanj> recorderStateProvider;
    public zzelx<zzceu> accessorProvider;
    public zzelx<zzcdd> captureProvider;
    public zzelx<zzccz> contextProviderAlt;
    public zzelx<zzcdz> captureFactory;
    public zzelx<zzceh> captureFactoryAlt;
    public zzelx<zzccm> cacheFileProvider;
    public zzelx<zzccu> cacheFileManager;
    public zzelx<zzcdr> fileProvider;
    public zzelx<zzcco> handlerProvider;
    public zzelx<zzcgu> uploadProvider;
    public zzelx<zzcgs> uploadProviderAlt;
    public zzelx<zzcgx> uploadProviderThird;
    public zzelx<zzcgo> downloadProvider;
    public zzelx<zzcgw> downloadProviderAlt;
    public zzelx<zzavy> storageProvider;

    /**
     * zzaem to zzaeq each return get() on one aggregate provider that the constructor built from a
     * merged set: adRequestProvider, requestBuilder, adLoader, inlineAdProvider and cookieManager.
     */
    @Override
    public final zzbto zzaem() {
        return adRequestProvider.get();
    }

    @Override
    public final zzbtu zzaen() {
        return requestBuilder.get();
    }

    @Override
    public final zzbst zzaeo() {
        return adLoader.get();
    }

    @Override
    public final zzbtl zzaep() {
        return inlineAdProvider.get();
    }

    @Override
    public final zzbyw zzaeq() {
        return cookieManager.get();
    }

    @Override
    public final zzcvw zzaer() {
        // Returns a new zzcvw on every call, built from get() on eight fields plus the parent's
        // adEventProvider value, which is passed fifth and cast to zzbws.
        return new zzcvw(this.adLoader.get(), this.inlineAdProvider.get(), this.requestBuilder.get(), this.videoCacheTracker.get(), (zzbws) AdsParentComponent.adEventProvider(this.appModule).get(), this.webViewTracker.get(), this.sessionStateProvider.get(), this.eventTracker.get(), this.clickTracker.get());
    }

    @Override
    public final zzcvq zzaes() {
        // Takes the same nine values in the same order as zzaer, but constructs a zzcvq.
        return new zzcvq(this.adLoader.get(), this.inlineAdProvider.get(), this.requestBuilder.get(), this.videoCacheTracker.get(), (zzbws) AdsParentComponent.adEventProvider(this.appModule).get(), this.webViewTracker.get(), this.sessionStateProvider.get(), this.eventTracker.get(), this.clickTracker.get());
    }

    @Override
    public final zzcco zzaet() {
        // handlerProvider is the delegate whose target is set as the constructor's last step, and
        // this object is not passed out before then, so any call here sees the target in place.
        return handlerProvider.get();
    }

    /**
     * Each factory call reads fields assigned above it, so a line moved above one of its inputs
     * would pass that input as null; handlerProvider is the one input created before its target
     * exists.
     */
    public AdsComponent(AdsParentComponent appModule, zzbpt contextModule, zzcdh adViewModule, zzcew eventModule) {
        holder = new zzbqz();
        this.appModule = appModule;
        // Three providers come straight from contextModule (this one, executorProvider and
        // userAgent) and three from adViewModule (viewProvider, cacheProvider and
        // storageProvider).
        contextProvider = zzbpw.zzc(contextModule);
        // Combines the parent's configProvider, contextProvider and a rootComponent provider;
        // sessionProvider and videoCacheProvider both build on it together with holder.
        pipelineProvider = zzell.zzas(zzbsa.zzh(AdsParentComponent.configProvider(appModule), contextProvider, zzbjc.j(appModule.rootComponent)));
        sessionProvider = zzell.zzas(zzbrm.zzc(holder, pipelineProvider));
        // zzelt.zzar gets two counts that match the calls following it, here one zzau and two
        // zzav. Every builder below keeps this pairing, with zzav taking parent providers whose
        // names end in SetProvider, zzau taking single contributors and zzbjo closing the chain,
        // so adding or removing a contributor goes with a change to its count.
        listenerSet = zzelt.zzar(1, 2).zzav(AdsParentComponent.listenerSetProvider(appModule)).zzav(AdsParentComponent.extraListenerSetProvider(appModule)).zzau(sessionProvider).zzbjo();
        adRequestProvider = zzell.zzas(zzbtv.zzj(listenerSet));
        clockProvider = zzell.zzas(zzbwj.zzajr());
        signalProvider = zzell.zzas(zzbrb.zzk(clockProvider, zzbjc.Q(appModule.rootComponent)));
        executorProvider = zzbpy.zze(contextModule);
        viewProvider = zzcdo.zzc(adViewModule);
        // The (zzelx) cast on zzdof.zzaul() yields a raw type and turns off generic checks for
        // that argument; the same cast appears as an input to many factories below.
        adSelector = zzell.zzas(zzbls.zza(AdsParentComponent.appContextProvider(appModule), (zzelx) zzdof.zzaul(), zzbjc.a(appModule.rootComponent), executorProvider, contextProvider, AdsParentComponent.requestParamsProvider(appModule), viewProvider, zzbjc.N(appModule.rootComponent), AdsParentComponent.selectorConfigProvider(appModule), zzbjc.l(appModule.rootComponent)));
        // Assigned straight from its factory without zzell.zzas, as are
        // interstitialSignalProvider, videoProviderAlt, tagProviderThird, tagProviderFourth,
        // cookieProvider, videoCacheProviderAlt, webViewProvider, impressionProviderAlt and
        // impressionTracker, among others.
        secondarySignalProvider = zzbqu.zzh(adSelector, (zzelx) zzdof.zzaul());
        // Three singles (the parent's signalProvider, this class's signalProvider and
        // secondarySignalProvider) and two parent sets give zzar(3, 2); requestBuilder is the
        // set's only reader.
        signalSet = zzelt.zzar(3, 2).zzau(AdsParentComponent.signalProvider(appModule)).zzav(AdsParentComponent.signalSetProvider(appModule)).zzav(AdsParentComponent.extraSignalSetProvider(appModule)).zzau(signalProvider).zzau(secondarySignalProvider).zzbjo();
        requestBuilder = zzell.zzas(zzbud.zzk(signalSet));
        // Same two inputs as signalProvider, clockProvider and zzbjc.Q, but it goes through the
        // zzbrc factory and joins utilitySignalSet instead.
        bannerSignalProvider = zzell.zzas(zzbrc.zzl(clockProvider, zzbjc.Q(appModule.rootComponent)));
        interstitialSignalProvider = zzbqr.zze(adSelector, (zzelx) zzdof.zzaul());
        // Four singles (two parent providers, bannerSignalProvider and interstitialSignalProvider)
        // plus two parent sets; only adLoader reads the result.
        utilitySignalSet = zzelt.zzar(4, 2).zzau(AdsParentComponent.utilitySignalProvider(appModule)).zzau(AdsParentComponent.extraUtilitySignalProvider(appModule)).zzav(AdsParentComponent.utilitySignalSetProvider(appModule)).zzav(AdsParentComponent.extraUtilitySignalSetProvider(appModule)).zzau(bannerSignalProvider).zzau(interstitialSignalProvider).zzbjo();
        adLoader = zzell.zzas(zzbsv.zzg(utilitySignalSet));
        urlProvider = zzell.zzas(zzckv.zzf(AdsParentComponent.appContextProvider(appModule), zzbjc.d(appModule.rootComponent), zzbjc.f(appModule.rootComponent), executorProvider, contextProvider));
        tagProvider = zzell.zzas(zzbrj.zzr(urlProvider, (zzelx) zzdof.zzaul()));
        tagProviderAlt = zzell.zzas(zzbrg.zzp(clockProvider, zzbjc.Q(appModule.rootComponent)));
        videoProvider = zzell.zzas(zzbrh.zzq(clockProvider, zzbjc.Q(appModule.rootComponent)));
        // Needs no inputs; besides feeding videoProviderAlt, it is also the last input of the
        // handler factory at the end of the constructor.
        timingProvider = zzell.zzas(zzcdk.zzamm());
        videoProviderAlt = zzcdm.zzx(timingProvider, (zzelx) zzdof.zzaul());
        // Two singles and one parent set; nativeAdProvider combines this set with contextProvider,
        // and tagProviderThird is built from nativeAdProvider, so the video chain must come before
        // tagProviderSet.
        videoProviderSet = zzelt.zzar(2, 1).zzav(AdsParentComponent.videoSetProvider(appModule)).zzau(videoProvider).zzau(videoProviderAlt).zzbjo();
        nativeAdProvider = zzell.zzas(zzbuz.zzu(videoProviderSet, contextProvider));
        tagProviderThird = zzbpz.zzb(nativeAdProvider, (zzelx) zzdof.zzaul());
        tagProviderFourth = zzbqw.zzj(adSelector, (zzelx) zzdof.zzaul());
        // zzar(6, 2) covers two parent singles, the four tag providers above and two parent sets;
        // inlineAdProvider reads it and is itself read by zzaep, zzaer, zzaes and
        // accessorProvider.
        tagProviderSet = zzelt.zzar(6, 2).zzau(AdsParentComponent.tagProvider(appModule)).zzau(AdsParentComponent.extraTagProvider(appModule)).zzav(AdsParentComponent.tagSetProvider(appModule)).zzav(AdsParentComponent.extraTagSetProvider(appModule)).zzau(tagProvider).zzau(tagProviderAlt).zzau(tagProviderThird).zzau(tagProviderFourth).zzbjo();
        inlineAdProvider = zzell.zzas(zzbtn.zzi(tagProviderSet));
        // The cookie chain runs from cookieStoreProvider through cookieProvider and a set of one
        // single and one parent set to cookieManager, which zzaeq returns.
        cookieStoreProvider = zzell.zzas(zzbyz.zzv(contextProvider, AdsParentComponent.requestParamsProvider(appModule)));
        cookieProvider = zzbqs.zzf(cookieStoreProvider, (zzelx) zzdof.zzaul());
        cookieProviderSet = zzelt.zzar(1, 1).zzav(AdsParentComponent.cookieSetProvider(appModule)).zzau(cookieProvider).zzbjo();
        cookieManager = zzell.zzas(zzbyy.zzu(cookieProviderSet));
        videoCacheProvider = zzell.zzas(zzbrl.zzb(holder, pipelineProvider));
        videoCacheProviderAlt = zzbqv.zzi(adSelector, (zzelx) zzdof.zzaul());
        // zzar(6, 3) covers three parent singles before the three parent sets, a fourth parent
        // single after them, then videoCacheProvider and videoCacheProviderAlt; videoCacheTracker,
        // its reader, feeds zzaer, zzaes and loaderProvider.
        videoCacheSet = zzelt.zzar(6, 3).zzau(AdsParentComponent.videoCacheProvider(appModule)).zzau(AdsParentComponent.secondVideoCacheProvider(appModule)).zzau(AdsParentComponent.thirdVideoCacheProvider(appModule)).zzav(AdsParentComponent.videoCacheSetProvider(appModule)).zzav(AdsParentComponent.secondVideoCacheSetProvider(appModule)).zzav(AdsParentComponent.thirdVideoCacheSetProvider(appModule)).zzau(AdsParentComponent.fourthVideoCacheProvider(appModule)).zzau(videoCacheProvider).zzau(videoCacheProviderAlt).zzbjo();
        videoCacheTracker = zzell.zzas(zzbug.zzl(videoCacheSet));
        // tokenProvider reads requestBuilder, and webViewProvider reads tokenProvider and holder,
        // so this chain must stay after requestBuilder; it ends in webViewTracker.
        tokenProvider = zzell.zzas(zzbqa.zze(requestBuilder));
        webViewProvider = zzbri.zza(holder, tokenProvider);
        webViewSet = zzelt.zzar(1, 1).zzav(AdsParentComponent.webViewSetProvider(appModule)).zzau(webViewProvider).zzbjo();
        webViewTracker = zzell.zzas(zzbuu.zzo(webViewSet));
        cacheProvider = zzcdn.zza(adViewModule);
        // Created with new rather than a static factory; lifecycleListenerProvider, assigned next,
        // reads this field, so this one must be assigned first.
        cacheWrapperProvider = new zzchp(cacheProvider);
        // eventModule supplies this provider, the three recorder providers, captureProvider and
        // both capture factories below.
        lifecycleListenerProvider = new zzcfb(eventModule, this.cacheWrapperProvider, zzbjc.Q(appModule.rootComponent));
        lifecycleListenerSet = zzelt.zzar(1, 1).zzav(AdsParentComponent.lifecycleListenerSetProvider(appModule)).zzau(this.lifecycleListenerProvider).zzbjo();
        sessionStateProvider = zzell.zzas(zzbzn.zzv(lifecycleListenerSet));
        eventProvider = zzell.zzas(zzbrk.zzs(urlProvider, (zzelx) zzdof.zzaul()));
        // zzar(1, 0): eventProvider is the only member and no parent set is added, so the second
        // count is 0; clickSet below has the same shape.
        eventSet = zzelt.zzar(1, 0).zzau(eventProvider).zzbjo();
        eventTracker = zzell.zzas(zzbwq.zzq(eventSet));
        impressionProvider = zzell.zzas(zzbrd.zzm(clockProvider, zzbjc.Q(appModule.rootComponent)));
        impressionProviderAlt = zzbqt.zzg(adSelector, (zzelx) zzdof.zzaul());
        impressionSet = zzelt.zzar(2, 1).zzav(AdsParentComponent.impressionSetProvider(appModule)).zzau(impressionProvider).zzau(impressionProviderAlt).zzbjo();
        // clickTracker reads impressionTracker together with clickSet, so the impression chain
        // must come before the click chain.
        impressionTracker = zzbtg.zzh(impressionSet);
        clickProvider = zzell.zzas(zzbre.zzn(urlProvider, (zzelx) zzdof.zzaul()));
        clickSet = zzelt.zzar(1, 0).zzau(clickProvider).zzbjo();
        clickTracker = zzell.zzas(zzbtj.zzi(impressionTracker, clickSet, (zzelx) zzdof.zzaul()));
        // A String provider from contextModule; settingsProvider pairs it with contextProvider,
        // and the three upload factories take it as their first input.
        userAgent = zzbpv.zza(contextModule);
        settingsProvider = zzbso.zzt(contextProvider, userAgent);
        // Takes seven inputs, so it must follow adRequestProvider, videoCacheTracker and
        // settingsProvider; the handler factory at the end of the constructor is its only reader.
        loaderProvider = zzbqy.zza(executorProvider, contextProvider, adRequestProvider, videoCacheTracker, AdsParentComponent.loaderConfigProvider(appModule), settingsProvider, clockProvider);
        recorderProvider = new zzcey(eventModule);
        recorderListenerProvider = new zzcex(eventModule);
        recorderStateProvider = new zzcfc(eventModule);
        // Combines the three eventModule recorder providers with inlineAdProvider, adLoader and
        // several parent and rootComponent providers; captureProvider then reads it.
        accessorProvider = zzell.zzas(new zzcet(recorderProvider, recorderListenerProvider, recorderStateProvider, inlineAdProvider, adLoader, AdsParentComponent.configProvider(appModule), contextProvider, zzbjc.I(appModule.rootComponent), AdsParentComponent.environmentProvider(appModule)));
        captureProvider = new zzcev(eventModule, accessorProvider);
        contextProviderAlt = zzell.zzas(new zzcdb(contextProvider));
        captureFactory = new zzcfa(eventModule);
        captureFactoryAlt = new zzcez(eventModule);
        // cacheFileProvider and cacheFileManager come from cacheProvider and must exist before
        // fileProvider and the handler factory, which both take cacheFileManager.
        cacheFileProvider = zzccl.zzy(cacheProvider);
        cacheFileManager = zzell.zzas(zzcct.zzz(cacheFileProvider));
        // Draws on both capture factories, contextProviderAlt and cacheFileManager, and is read by
        // downloadProviderAlt and the handler factory.
        fileProvider = zzcdv.zza(AdsParentComponent.fileConfigProvider(appModule), AdsParentComponent.environmentProvider(appModule), contextProviderAlt, cacheProvider, captureFactory, captureFactoryAlt, zzbjc.Q(appModule.rootComponent), (zzelx) zzdof.zzaul(), cacheFileManager);
        // Delegate provider; its target is set once the providers depending on it exist.
        handlerProvider = new zzelm<>();
        // The upload and download factories receive handlerProvider before it has a target, and
        // the handler factory in turn receives all five of them, which forms the cycle the
        // delegate allows.
        uploadProvider = zzell.zzas(zzcgt.zzl(userAgent, handlerProvider, cacheProvider));
        uploadProviderAlt = zzell.zzas(zzcgr.zzk(userAgent, handlerProvider, cacheProvider));
        uploadProviderThird = zzell.zzas(zzcha.zzm(userAgent, handlerProvider, cacheProvider));
        downloadProvider = zzell.zzas(zzcgp.zzy(handlerProvider, cacheProvider));
        downloadProviderAlt = zzell.zzas(zzcgy.zzc(AdsParentComponent.appContextProvider(appModule), cacheProvider, this.fileProvider, handlerProvider));
        // Assigned last among the handler's inputs, from adViewModule plus the parent's app
        // context and environment providers.
        storageProvider = zzcdl.zza(adViewModule, AdsParentComponent.appContextProvider(appModule), AdsParentComponent.environmentProvider(appModule));
        // zzelm.zzbk sets the delegate's target to the wrapped result of a factory with 18 inputs,
        // among them the five providers that already received handlerProvider; as the final
        // statement, it runs after all of those exist.
        zzelm.zzbk(handlerProvider, zzell.zzas(zzccr.zza(loaderProvider, zzbjc.Q(appModule.rootComponent), cacheProvider, captureProvider, this.fileProvider, contextProviderAlt, AdsParentComponent.cacheConfigProvider(appModule), uploadProvider, uploadProviderAlt, uploadProviderThird, downloadProvider, downloadProviderAlt, storageProvider, zzbjc.N(appModule.rootComponent), zzbjc.I(appModule.rootComponent), AdsParentComponent.appContextProvider(appModule), cacheFileManager, timingProvider)));
    }

    /**
     * Forwards to the four-argument constructor; the ConstructorMarker argument is never read.
     */
    public AdsComponent(AdsParentComponent appModule, zzbpt contextModule, zzcdh adViewModule, zzcew eventModule, ConstructorMarker marker) {
        this(appModule, contextModule, adViewModule, eventModule);
    }
}
