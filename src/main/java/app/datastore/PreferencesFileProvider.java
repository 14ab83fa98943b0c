package app.datastore;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class PreferencesFileProvider extends Lambda implements Function0 {
    public final Function0<File> fileProvider;

    public PreferencesFileProvider(Function0<File> fileProvider) {
        super(0);
        this.fileProvider = fileProvider;
    }

    @Override
    public final Object invoke() {
        // The wrapped provider is queried on every call, so each returned file is checked again.
        Function0<File> provider = this.fileProvider;
        File file = provider.invoke();
        boolean matches = true;
        // Any name whose substringAfterLast result is not preferences_pb is rejected with an
        // IllegalStateException naming the file, never returned.
        if (!Intrinsics.areEqual(StringsKt.substringAfterLast(file.getName(), '.', ""), "preferences_pb")) {
            matches = false;
        }
        if (!matches) {
            throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
        }
        return file;
    }
}
