/*
 * Robolectric tests for the device-facing modules. Each test drives a method through
 * HostExample.call and compares the promise outcome string. They check that the hashed DRM id and
 * the advertising id stay the same across calls, the signature hash of a planted certificate,
 * emulator detection through an installed package, and file sharing both when it works and when
 * its directory cannot be created.
 */
package com.application.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
    private final HostExample host = new HostExample();

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void drmDeviceIdIsTheSameHashTwice() {
        String first = host.call("DeviceId.fetchDrmDeviceId");
        // Sixty-four lowercase hex digits is what sha256Hex produces for a 32-byte digest.
        assertTrue(first.matches("resolved [0-9a-f]{64}"));
        assertEquals(first, host.call("DeviceId.fetchDrmDeviceId"));
    }

    @Test
    public void signatureIsTheSha256OfTheSigningCertificate() {
        // Replaces the signatures in the shadow package manager's own PackageInfo, so getSignature
        // hashes three known bytes.
        PackageInfo info = shadowOf(host.context.getPackageManager()).getInternalMutablePackageInfo(host.context.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertEquals("resolved 039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81", host.call("Signature.getSignature"));
    }

    @Test
    public void advertisingIdIsKept() {
        String first = host.call("Idfa.fetch");
        // The outcome is "resolved " followed by the value, so this rules out an empty-string id.
        assertNotEquals("resolved ", first);
        assertEquals(first, host.call("Idfa.fetch"));
    }

    @Test
    public void emulatorIsFoundByAKnownPackage() {
        // False on a clean Robolectric device, and true once a package with that name is installed
        // on the shadow package manager.
        assertEquals("resolved false", host.call("EmulatorDetector.check"));
        PackageInfo bluestacks = new PackageInfo();
        bluestacks.packageName = "com.bluestacks";
        shadowOf(host.context.getPackageManager()).installPackage(bluestacks);
        assertEquals("resolved true", host.call("EmulatorDetector.check"));
    }

    @Test
    public void sharedFileReadsBackUnderASanitizedName() throws Exception {
        // HostExample splits arguments on whitespace, so the file name and its content must each
        // be a single word.
        assertEquals("resolved true", host.call("FileShareUtils.shareTextFile a/b.txt hello"));
        Intent chooser = host.startedActivities.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent carries the file
        // URI in EXTRA_STREAM.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("a_b.txt", shared.getLastPathSegment());
        try (InputStream in = host.context.getContentResolver().openInputStream(shared)) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void shareRejectsWhenItsDirectoryCannotBeMade() throws Exception {
        // A plain file at the directory's path makes directory creation fail, and that failure
        // produces the rejection.
        assertTrue(new File(host.context.getCacheDir(), "shared_logs").createNewFile());
        assertEquals("rejected error Could not create shared file directory", host.call("FileShareUtils.shareTextFile a.txt hello"));
    }
}
