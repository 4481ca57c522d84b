/*
 * Extension schema for messages of type zzhv.zzd: it detects them by type, reads their extension
 * set either through zza() or the zzc field, and freezes the zzc set to make a message immutable.
 * Lookup of an extension by number is handed to the registry with the default instance and number.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgm;
import com.google.android.gms.internal.measurement.zzhi;
import com.google.android.gms.internal.measurement.zzhv;
import com.google.android.gms.internal.measurement.zzjg;

import java.util.Map;

public final class ExtensionSchema extends ExtensionSchemaBase<zzhv.a> {

    @Override
    public final boolean hasExtensions(zzjg message) {
        // The accessor and freeze methods cast their argument to zzhv.zzd, so they should only see
        // messages for which this returns true; anything else throws ClassCastException.
        return message instanceof zzhv.zzd;
    }

    @Override
    public final ExtensionSet<zzhv.a> getMutableExtensions(Object message) {
        // Mutable access goes through zza(), unlike getExtensions, which reads the zzc field
        // directly.
        return ((zzhv.zzd) message).zza();
    }

    @Override
    public final void makeImmutable(Object message) {
        // Freezing goes through getExtensions, so it acts on the set in zzc.
        getExtensions(message).freeze();
    }

    @Override
    public final ExtensionSet<zzhv.a> getExtensions(Object message) {
        return ((zzhv.zzd) message).zzc;
    }

    @Override
    public final <UT, UB> UB parseExtension(MessageReader reader, Object object, zzhi extensionRegistry,
                               ExtensionSet<zzhv.a> extensions, UB unknownFields,
                               UnknownFieldSetter<UT, UB> unknownFieldSetter) {
        zzhv.zzf extension = (zzhv.zzf) object;
        throw new NoSuchMethodError();
    }

    @Override
    public final int extensionNumber(Map.Entry<?, ?> extension) {
        zzhv.a descriptor = (zzhv.a) extension.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final void serializeExtension(MessageWriter writer, Map.Entry<?, ?> extension) {
        zzhv.a descriptor = (zzhv.a) extension.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final Object findExtensionByNumber(zzhi extensionRegistry, zzjg defaultInstance,
                          int number) {
        // The registry alone decides the match, keyed by the containing message's default instance
        // and the field number.
        return extensionRegistry.zza(defaultInstance, number);
    }

    @Override
    public final void parseItem(MessageReader reader, Object extension,
                        zzhi extensionRegistry, ExtensionSet<zzhv.a> extensions) {
        zzhv.zzf castExtension = (zzhv.zzf) extension;
        throw new NoSuchMethodError();
    }

    @Override
    public final void parseItemFromBytes(zzgm data, Object extension,
                        zzhi extensionRegistry, ExtensionSet<zzhv.a> extensions) {
        zzhv.zzf castExtension = (zzhv.zzf) extension;
        throw new NoSuchMethodError();
    }
}
