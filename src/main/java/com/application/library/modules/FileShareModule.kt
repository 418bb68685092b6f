/*
 * Exposes a React Native method, registered as "FileShareUtils", that writes caller-supplied text
 * to a cache file and opens the system share chooser for it. Work runs in order on one background
 * thread: sanitize the name, create a fresh random directory under cache/shared_logs, sweep old
 * entries, write the file and build a FileProvider URI using the authority packageName +
 * ".fileprovider". The chooser launch and promise settlement are posted to the main thread. Each
 * share directory is deleted ten minutes after a successful launch or at once on failure, and
 * anything older than a day is swept on later shares.
 */
package com.application.library.modules

import android.content.ClipData
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors

class FileShareModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val sharedLogsDirName = "shared_logs"
    /**
     * 10 * 60 * 1000 = 600,000 ms, the wait before a share's directory is deleted, giving the
     * receiving app time to read it.
     */
    private val sharedLogCleanupDelayMs = 10 * 60 * 1000L
    /**
     * 86,400,000 ms (24 hours); directories older than this are removed on the next share,
     * covering ones whose delayed delete never ran.
     */
    private val sharedLogMaxAgeMs = 24 * 60 * 60 * 1000L
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs shares one at a time, so one call's sweep cannot overlap another call's
     * write.
     */
    private val shareExecutor = Executors.newSingleThreadExecutor()

    override fun getName(): String {
        return "FileShareUtils"
    }

    override fun invalidate() {
        // Stops queued and running share work when React tears the module down.
        shareExecutor.shutdownNow()
        super.invalidate()
    }

    /**
     * Deletes each direct child of rootDir last modified before now minus 24 hours; if listFiles
     * returns null, nothing is deleted.
     */
    private fun removeExpiredSharedItems(rootDir: File) {
        val expirationThreshold = System.currentTimeMillis() - sharedLogMaxAgeMs
        rootDir.listFiles()
            ?.filter { child -> child.lastModified() < expirationThreshold }
            ?.forEach { child -> child.deleteRecursively() }
    }

    /**
     * Replaces every character outside A–Z, a–z, 0–9, '.', '_' and '-' with '_', so a slash cannot
     * leave the share directory. For example, "my log/1.txt" becomes "my_log_1.txt"; an empty
     * result, "." or ".." becomes "debug-log.txt".
     */
    private fun sanitizeSharedFileName(fileName: String): String {
        val sanitized = fileName.replace(unsafeFileNameChars, "_")
        if (sanitized.isEmpty() || sanitized == "." || sanitized == "..") {
            return "debug-log.txt"
        }

        if (sanitized.length <= 120) {
            return sanitized
        }

        // For a 130-character name ending ".txt", the extension is "txt" and the base is cut to
        // 116 characters, giving 116 + 1 + 3 = 120.
        val extension = sanitized.substringAfterLast('.', "")
        // With no dot, or an extension too long to leave one base character, the name is simply
        // cut to 120 characters.
        if (extension.isEmpty() || extension.length >= 119) {
            return sanitized.take(120)
        }

        val nameWithoutExtension = sanitized.substringBeforeLast('.').take(119 - extension.length)
        return "$nameWithoutExtension.$extension"
    }

    /**
     * Shares a text file using Android's sharing sheet
     * 
     * @param fileName The name of the file to be created
     * @param content The text content to be written to the file
     * @param promise Promise to resolve or reject
     */
    @ReactMethod
    fun shareTextFile(fileName: String, content: String, promise: Promise) {
        shareExecutor.execute {
            try {
                val safeFileName = sanitizeSharedFileName(fileName)
                // Create a unique directory for this share inside the cache directory
                val baseLogsDir = File(reactContext.cacheDir, sharedLogsDirName)
                // A random directory per share keeps same-named shares from overwriting each other
                // and lets each be deleted on its own.
                val sharedFilesDir = File(baseLogsDir, UUID.randomUUID().toString())
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // accepts that case.
                if (!sharedFilesDir.mkdirs() && !sharedFilesDir.isDirectory) {
                    throw IOException("Could not create shared file directory")
                }

                // The sweep runs after creation, so the new directory's fresh timestamp keeps it
                // from being removed.
                removeExpiredSharedItems(baseLogsDir)
                
                // Create a new file in this directory
                val file = File(sharedFilesDir, safeFileName)
                
                // Write the content to the file
                file.writeText(content)
                
                // Get a URI for the file that can be shared with other apps
                val fileUri = FileProvider.getUriForFile(
                    reactContext,
                    reactContext.packageName + ".fileprovider",
                    file
                )

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    clipData = ClipData.newUri(reactContext.contentResolver, safeFileName, fileUri)
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    putExtra(Intent.EXTRA_SUBJECT, safeFileName)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // non-Activity context.
                val chooserIntent = Intent.createChooser(shareIntent, null).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                mainHandler.post {
                    try {
                        reactContext.startActivity(chooserIntent)
                        // Cleanup is scheduled on the main looper and only after startActivity
                        // returns without throwing.
                        mainHandler.postDelayed({
                            sharedFilesDir.deleteRecursively()
                        }, sharedLogCleanupDelayMs)
                        promise.resolve(true)
                    } catch (e: Exception) {
                        sharedFilesDir.deleteRecursively()
                        promise.reject(e)
                    }
                }
            } catch (e: Exception) {
                // Errors from directory creation, writing or getUriForFile also reject on the main
                // thread.
                mainHandler.post { promise.reject(e) }
            }
        }
    }

    private companion object {
        val unsafeFileNameChars = Regex("[^A-Za-z0-9._-]")
    }
}
