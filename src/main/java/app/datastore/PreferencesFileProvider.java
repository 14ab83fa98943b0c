/*
 * Wraps another File provider. Each call to c() fetches the file from it and returns it only if a
 * value taken from its name equals "preferences_pb"; otherwise it throws IllegalStateException.
 */
package app.datastore;

import java.io.File;

import o8.i_2;
import o8.j_2;

import u8.l_2;

public final class PreferencesFileProvider extends j_2 implements n8.a_2 {
    public final n8.a_2<File> fileProvider;

    public PreferencesFileProvider(x0.b_2 fileProvider) {
        super(0);
        this.fileProvider = fileProvider;
    }

    @Override
    public final Object c() {
        n8.a_2<File> provider = this.fileProvider;
        File file = provider.c();
        boolean matches = true;
        // The check runs on every call, so a wrongly named file fails where it is used, not when
        // this provider is built.
        if (!i_2.a(l_2.Q(file.getName(), ""), "preferences_pb")) {
            matches = false;
        }
        if (!matches) {
            throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
        }
        return file;
    }
}
