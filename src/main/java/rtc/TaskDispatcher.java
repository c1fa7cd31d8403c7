/*
 * Packs many small, unrelated jobs into one callable object. The tag chosen at construction picks
 * which branch of execute runs, and that branch casts the payload to the type it needs. The
 * branches release peer-connection factories, channels and native data-channel references. Others
 * build analytics attribute lists and serial descriptors, open SQLite helpers and databases, or
 * read the app's own version name. One indexes the class path, parsing each jar's zip central
 * directory. Only tag and payload are stored, so execute can be called again, but only branch 0
 * guards against a repeated release. Any throwable leaves execute unchanged through rethrow.
 */
package rtc;

import dates.DateFormatter;

import app.webrtc.RtcSession;

import serializers.SerialBuilder;
import serializers.SerializerLookup;

import wrappers.ArrayWrapper;

import base.Failure;
import base.Pair;
import base.Unit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.lifecycle.T_2;
import androidx.lifecycle.e0_2;

import app.call.FileUploader;
import app.call2.AudioRouter;
import app.forum.ForumParsers;
import app.messaging.util.CommonUtils;
import app.messaging.util.SdkHolder;
import app.review.ReviewAnalyticsTracker;
import app.review.ReviewFlowRunner;
import app.review.ResultUtils;
import app.review.SdkInfo;
import app.ui.util.AppUtils;

import collections.ArrayFactory;
import collections.EmptyList;
import collections.ListOpsKt;

import chat.util.LogConfig;
import chat.util.LogLevel;
import chat.util.MessageUtils;

import fileio.ByteReader;
import fileio.FilePath;

import formatting.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import descriptors.SerialDescriptorImpl;
import descriptors.StructureKind;

import kotlinx.serialization.descriptors.SerialDescriptor;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.JniCommon;

/**
 * Passes 0 to the Lambda base, matching the no-argument execute this class implements; one
 * instance serves every branch, told apart only by tag.
 */
public final class TaskDispatcher extends runtime.Lambda implements functions.Action {
    /**
     * Branch selector read by the switch in execute; any value without its own case falls to the
     * default branch.
     */
    public final int tag;
    /**
     * Untyped input for the chosen branch; a payload of the wrong type for the tag fails with
     * ClassCastException at the cast inside execute.
     */
    public final Object payload;

    /**
     * Stores tag and payload as given, with no check that the payload suits the tag.
     */
    public TaskDispatcher(int tag, Object payload) {
        super(0);
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Same as the two-argument constructor with the arguments reordered; the Throwable argument is
     * not kept anywhere.
     */
    public TaskDispatcher(Object payload, Throwable cause, int tag) {
        super(0);
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Always selects branch 6, which runs the wrapped action and turns an
     * SSLPeerUnverifiedException into an empty list.
     */
    public TaskDispatcher(functions.Action action) {
        super(0);
        this.tag = 6;
        this.payload = (runtime.Lambda) action;
    }

    // The tag selects which body runs on the payload.
    @Override
    public final Object execute() {
        try {
            // Shared null returned by the version branches when no version could be read.
            Object nullResult = null;
            // Shared return value for branches that act only by side effect.
            Unit unit = Unit.INSTANCE;
            Object payload = this.payload;
            switch (tag) {
                case 0:
                    {
                        // The disposed flag on the shared state makes the first call dispose the
                        // factory and every later call only log a warning.
                        peer.FactoryState state = (peer.FactoryState) payload;
                        if (state.disposed) {
                            LogLevel minLevel = LogConfig.minLevel;
                            LogLevel warn = LogLevel.WARN;
                            // Logs only when WARN is at or above the configured minimum level, so
                            // raising the minimum above WARN silences the repeat-dispose warning.
                            if (warn.compareTo(LogConfig.minLevel) >= 0) {
                                MessageUtils.logWithCaller(warn, null, "Calling dispose multiple times on PeerConnectionFactory?");
                            }
                        } else {
                            // The thread-name prefix is how this branch recognises the RTC thread;
                            // calling from any other thread throws before anything is disposed.
                            String name = Thread.currentThread().getName();
                            runtime.Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                            // The match is case-sensitive because the third argument is false, so
                            // a lower-case prefix does not count.
                            if (!text.StringSearch.startsWith(name, "LK_RTC_THREAD", false)) {
                                throw new IllegalStateException("PeerConnectionFactory must be disposed on the RTC thread!");
                            }
                            // The flag is set before dispose() runs, so if dispose throws, later
                            // calls still see the factory as disposed and only warn.
                            state.disposed = true;
                            state.factory.dispose();
                        }
                        return unit;
                    }
                case 1:
                    ((channels.Channel) payload).dispose();
                    return unit;
                case 2:
                    ((RtcSession) payload).factory.release();
                    return unit;
                case 3:
                    {
                        // Builds three attributes: a fixed SDK name, a type string formatted from
                        // the platform type parsed out of the repository's property map, and a
                        // fixed version string.
                        Pair[] pairs = new Pair[3];
                        SdkInfo info = ((ReviewAnalyticsTracker) payload).sdkInfoRepository;
                        sdkinfo.SdkMeta meta = info.meta;
                        // The type is the only value taken from runtime data; the other two pairs
                        // are constants.
                        String sdkType = FormatUtils.format(AppUtils.parsePlatformType((Map) info.props.values).type);
                        pairs[0] = new Pair("sdkName", "ru.rustore.sdk:review");
                        pairs[1] = new Pair("sdkType", sdkType);
                        pairs[2] = new Pair("sdkVersion", "7.0.0");
                        return ArrayFactory.asList(pairs);
                    }
                case 4:
                    {
                        SerialDescriptorImpl descriptor = (SerialDescriptorImpl) payload;
                        // Looks up a serializer for the descriptor using its own j field as the
                        // second argument.
                        return SerializerLookup.lookup(descriptor, descriptor.j);
                    }
                case 5:
                    {
                        // Describes the unit value as an OBJECT kind with no element descriptors,
                        // under the serial name used for kotlin.Unit.
                        StructureKind kind = StructureKind.OBJECT;
                        SerialDescriptor[] descriptors = new SerialDescriptor[0];
                        SerialBuilder builder = (SerialBuilder) payload;
                        // The builder from the payload is passed on inside a SerialBlock with
                        // selector 7.
                        return CommonUtils.buildSerialDescriptor("kotlin.Unit", kind, descriptors, new builders.SerialBlock(7, builder));
                    }
                case 6:
                    {
                        List list;
                        try {
                            if (false) {
                                throw (SSLPeerUnverifiedException) null;
                            }
                            // Runs the wrapped action and treats its result as a List; a non-List
                            // result fails here with ClassCastException.
                            list = (List) ((functions.Action) (runtime.Lambda) payload).execute();
                        } catch (SSLPeerUnverifiedException error) {
                            // Peer-verification failures become an empty list instead of
                            // propagating; any other exception still leaves through rethrow.
                            list = EmptyList.INSTANCE;
                        }
                        return list;
                    }
                case 7:
                    {
                        // Calls i, c and b on the channel in that order, then drops the native
                        // reference held in field a.
                        peer.DataChannelHolder holder = (peer.DataChannelHolder) payload;
                        holder.channel.i();
                        DataChannel channel = holder.channel;
                        channel.c();
                        channel.b();
                        JniCommon.nativeReleaseRef(channel.a);
                        // The handle is zeroed only after the native reference has been released.
                        channel.a = 0L;
                        return unit;
                    }
                case 8:
                    return T_2.f((e0_2) payload);
                case 9:
                    {
                        Object[] os = (Object[]) payload;
                        // Wraps the array passed as payload; a null array reaches the wrapper
                        // unchanged.
                        return new ArrayWrapper(os);
                    }
                case 10:
                    {
                        // Collects the class path roots: plain directories and the indexed contents of jar files.
                        zipfs.ClassLoaderFileSystem input = (zipfs.ClassLoaderFileSystem) payload;
                        ClassLoader loader = input.classLoader;
                        // Resources named by the empty string give the loader's root locations;
                        // only those with the file protocol become directory roots.
                        Enumeration<URL> roots = loader.getResources("");
                        runtime.Intrinsics.checkNotNullExpressionValue(roots, "getResources(...)");
                        // Copies the enumeration into a list so it can be walked with an ordinary
                        // iterator.
                        Iterable rootList = Collections.list(roots);
                        runtime.Intrinsics.checkNotNullExpressionValue(rootList, "list(...)");
                        ArrayList dirs = new ArrayList<>();
                        Iterator rootIterator = rootList.iterator();
                        fileio.FileStore fileSystem;
                        while (true) {
                            boolean hasNext = rootIterator.hasNext();
                            // Read on every pass; the same file system is paired with every
                            // directory root and handed to each jar index.
                            fileSystem = input.fileSystem;
                            if (!hasNext) {
                                break;
                            }
                            URL url = (URL) rootIterator.next();
                            runtime.Intrinsics.checkNotNull(url);
                            Pair entry;
                            // Roots that are not file URLs, such as jar URLs, give no directory
                            // entry here; jars are found through their manifests below.
                            if (!runtime.Intrinsics.areEqual(url.getProtocol(), "file")) {
                                entry = null;
                            } else {
                                String separator = FilePath.SEPARATOR;
                                URI uri = url.toURI();
                                // Converts the URL to a File through its URI, so escaped
                                // characters in the URL are decoded before the path is built.
                                FilePath dir = ForumParsers.openFile(new File(uri));
                                entry = new Pair(fileSystem, dir);
                            }
                            if (entry != null) {
                                dirs.add(entry);
                            }
                        }
                        // Every jar on the class path that has a manifest shows up here, so this
                        // search finds the jars to index.
                        Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
                        runtime.Intrinsics.checkNotNullExpressionValue(manifests, "getResources(...)");
                        Iterable manifestList = Collections.list(manifests);
                        runtime.Intrinsics.checkNotNullExpressionValue(manifestList, "list(...)");
                        ArrayList results = new ArrayList<>();
                        Iterator nextIterator;
                        for (Iterator manifestIterator = manifestList.iterator(); manifestIterator.hasNext(); manifestIterator = nextIterator) {
                            URL manifestUrl = (URL) manifestIterator.next();
                            runtime.Intrinsics.checkNotNull(manifestUrl);
                            String urlText = manifestUrl.toString();
                            runtime.Intrinsics.checkNotNullExpressionValue(urlText, "toString(...)");
                            ArrayList jarResult;
                            Pair entry;
                            jarBlock: {
                                // Only manifests inside local jar files are handled; any other URL
                                // form falls through to a null entry and is skipped.
                                if (text.StringSearch.startsWith(urlText, "jar:file:", false)) {
                                    int bangIndex = text.StringsKt.indexOf(urlText, 6, "!");
                                    if (bangIndex != -1) {
                                        String separator = FilePath.SEPARATOR;
                                        // Cuts the "jar:" prefix and everything from the bang on,
                                        // so "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" gives
                                        // "file:/a/b.jar".
                                        String jarPath = urlText.substring(4, bangIndex);
                                        runtime.Intrinsics.checkNotNullExpressionValue(jarPath, "substring(...)");
                                        URI jarUri = URI.create(jarPath);
                                        FilePath jarDir = ForumParsers.openFile(new File(jarUri));
                                        // The jar is opened read-only; every exit path below
                                        // closes it, either after indexing or after attaching a
                                        // close failure to the original error.
                                        fileio.ReadHandle zipFile = fileSystem.openReadOnly(jarDir);
                                        Throwable thrown;
                                        zipBlock: {
                                            ByteReader source;
                                            Throwable thrown1;
                                            readBlock: {
                                                long eocdPos;
                                                int diskNum;
                                                int cdDiskNum;
                                                long entriesOnDisk;
                                                long totalEntries;
                                                try {
                                                    // The scan for the end record starts 22 bytes before
                                                    // the end of the file; a file shorter than that
                                                    // cannot hold the record and is rejected.
                                                    eocdPos = zipFile.size() - 22;
                                                    if (eocdPos < 0L) {
                                                        String message = "not a zip: size=" + zipFile.size();
                                                        throw new IOException(message);
                                                    }
                                                    // The scan goes back at most 65536 bytes, never
                                                    // below offset 0. For a 100000-byte jar it starts at
                                                    // 99978 and stops below 34442.
                                                    long minPos = Math.max(eocdPos - 65536L, 0L);
                                                    while (true) {
                                                        // Each candidate position opens a fresh buffered
                                                        // source; it is closed before the scan moves one
                                                        // byte back.
                                                        source = fileio.SourceBuffers.buffer(zipFile.source(eocdPos));
                                                        try {
                                                            // Reads a little-endian int and compares it with the
                                                            // end-record signature; on a match the position is
                                                            // kept and the disk and entry fields are read from
                                                            // the same source.
                                                            if (source.readIntLe() == 101010256) {
                                                                // The mask reads each two-byte field as unsigned, so
                                                                // a stored 0xFFFF becomes 65535, not -1.
                                                                diskNum = source.readShortLe() & 0xffff;
                                                                cdDiskNum = source.readShortLe() & 0xffff;
                                                                entriesOnDisk = source.readShortLe() & 0xffff;
                                                                short totalShort = source.readShortLe();
                                                                jarResult = results;
                                                                nextIterator = manifestIterator;
                                                                totalEntries = totalShort & 0xffff;
                                                                break;
                                                            }
                                                        } catch (Throwable thrown2) {
                                                            thrown1 = thrown2;
                                                            break readBlock;
                                                        }
                                                        ArrayList savedResults = results;
                                                        Iterator savedIterator = manifestIterator;
                                                        source.close();
                                                        // Steps back one byte at a time; passing minPos
                                                        // without a match throws the not-a-zip error.
                                                        eocdPos += -1L;
                                                        if (eocdPos < minPos) {
                                                            throw new IOException("not a zip: end of central directory signature not found");
                                                        }
                                                        results = savedResults;
                                                        manifestIterator = savedIterator;
                                                    }
                                                } catch (Throwable thrown2) {
                                                    thrown = thrown2;
                                                    break zipBlock;
                                                }
                                                int commentLen;
                                                archive.EndOfCentralDirectory eocd;
                                                try {
                                                    // Archives split over several disks are refused: the
                                                    // disk numbers must both be 0 and this disk's entry
                                                    // count must equal the total.
                                                    if (entriesOnDisk != totalEntries || diskNum != 0 || cdDiskNum != 0) {
                                                        throw new IOException("unsupported zip: spanned");
                                                    }
                                                    // Skips the four-byte central directory size, which
                                                    // this reader does not use.
                                                    source.skip(4L);
                                                    // The mask keeps the 32-bit offset unsigned, so
                                                    // offsets above 2 GiB stay positive.
                                                    long cdOffset = source.readIntLe() & 0xffffffffL;
                                                    commentLen = source.readShortLe() & 0xffff;
                                                    eocd = new archive.EndOfCentralDirectory(entriesOnDisk, commentLen, cdOffset);
                                                    // Consumes the archive comment so the whole record
                                                    // is read; the comment text itself is discarded.
                                                    source.readString(commentLen);
                                                } catch (Throwable thrown2) {
                                                    thrown1 = thrown2;
                                                    break readBlock;
                                                }
                                                fileio.ZipArchiveFileSystem zipIndex;
                                                try {
                                                    source.close();
                                                    // A zip64 locator, when present, sits 20 bytes
                                                    // before the end record; with no room for it, the
                                                    // 32-bit values above are used as they are.
                                                    long locatorPos = eocdPos - 20;
                                                    if (locatorPos > 0L) {
                                                        ByteReader locatorSource = fileio.SourceBuffers.buffer(zipFile.source(locatorPos));
                                                        Throwable thrown2;
                                                        zip64Block: {
                                                            try {
                                                                // On a locator match, the zip64 record it points to
                                                                // replaces the 32-bit end record; otherwise the
                                                                // locator source is simply closed.
                                                                if (locatorSource.readIntLe() == 117853008) {
                                                                    int diskNumber = locatorSource.readIntLe();
                                                                    long zip64Offset = locatorSource.readLongLe();
                                                                    // The locator must name a single disk, disk 0, or
                                                                    // the archive is refused as spanned.
                                                                    if (locatorSource.readIntLe() != 1 || diskNumber != 0) {
                                                                        throw new IOException("unsupported zip: spanned");
                                                                    }
                                                                    ByteReader zip64Source = fileio.SourceBuffers.buffer(zipFile.source(zip64Offset));
                                                                    Throwable thrown3;
                                                                    zip64ReadBlock: {
                                                                        archive.EndOfCentralDirectory eocd64;
                                                                        try {
                                                                            int sigValue = zip64Source.readIntLe();
                                                                            // The zip64 record must start with its own
                                                                            // signature; the error message shows the expected
                                                                            // and actual values in hex.
                                                                            if (sigValue != 101075792) {
                                                                                String message = "bad zip: expected "
                                                                                        + zipfs.ZipReading.hex(101075792) + " but was "
                                                                                        + zipfs.ZipReading.hex(sigValue);
                                                                                throw new IOException(message);
                                                                            }
                                                                            // Skips the record size and the two version fields.
                                                                            zip64Source.skip(12L);
                                                                            int thisDisk = zip64Source.readIntLe();
                                                                            int cdDisk = zip64Source.readIntLe();
                                                                            long zip64Entries = zip64Source.readLongLe();
                                                                            // As in the 32-bit record, the entry counts must
                                                                            // agree and both disk numbers must be 0.
                                                                            if (zip64Entries != zip64Source.readLongLe() || thisDisk != 0 || cdDisk != 0) {
                                                                                throw new IOException("unsupported zip: spanned");
                                                                            }
                                                                            zip64Source.skip(8L);
                                                                            long zip64CdOffset = zip64Source.readLongLe();
                                                                            // Takes entry count and central directory offset
                                                                            // from the zip64 record but keeps the comment length
                                                                            // read from the 32-bit record.
                                                                            eocd64 = new archive.EndOfCentralDirectory(zip64Entries, commentLen, zip64CdOffset);
                                                                        } catch (Throwable thrown4) {
                                                                            Throwable thrown6 = thrown4;
                                                                            try {
                                                                                zip64Source.close();
                                                                            } catch (Throwable thrown7) {
                                                                                // A failure while closing is attached as suppressed
                                                                                // to the first error, so the original cause is the
                                                                                // one thrown.
                                                                                DateFormatter.addSuppressed(thrown6, thrown7);
                                                                            }
                                                                            thrown3 = thrown6;
                                                                            break zip64ReadBlock;
                                                                        }
                                                                        try {
                                                                            zip64Source.close();
                                                                            thrown3 = null;
                                                                        } catch (Throwable thrown4) {
                                                                            thrown3 = thrown4;
                                                                        }
                                                                        eocd = eocd64;
                                                                    }
                                                                    if (thrown3 != null) {
                                                                        throw thrown3;
                                                                    }
                                                                }
                                                            } catch (Throwable thrown3) {
                                                                // On any failure, eocd keeps whichever record was
                                                                // last set before the locator source is closed and
                                                                // the error rethrown.
                                                                archive.EndOfCentralDirectory eocd64 = eocd;
                                                                Throwable thrown4 = thrown3;
                                                                try {
                                                                    locatorSource.close();
                                                                } catch (Throwable thrown6) {
                                                                    DateFormatter.addSuppressed(thrown4, thrown6);
                                                                }
                                                                thrown2 = thrown4;
                                                                eocd = eocd64;
                                                                break zip64Block;
                                                            }
                                                            try {
                                                                locatorSource.close();
                                                                thrown2 = null;
                                                            } catch (Throwable thrown3) {
                                                                thrown2 = thrown3;
                                                            }
                                                        }
                                                        if (thrown2 != null) {
                                                            throw thrown2;
                                                        }
                                                    }
                                                    ArrayList entries = new ArrayList<>();
                                                    // Reads the central directory from the offset chosen
                                                    // above, one header per counted entry.
                                                    ByteReader cdSource = fileio.SourceBuffers.buffer(zipFile.source(eocd.centralDirectoryOffset));
                                                    Throwable thrown2;
                                                    entryBlock: {
                                                        try {
                                                            long entryCount = eocd.entryCount;
                                                            long nextCount;
                                                            for (long counter = 0L; counter < entryCount; counter += 1L, entryCount = nextCount) {
                                                                zipfs.CentralDirectoryEntry header = zipfs.ZipReading.readEntry(cdSource);
                                                                long localOffset = header.localHeaderOffset;
                                                                nextCount = entryCount;
                                                                // Every local header must lie before the central
                                                                // directory; an offset at or past it marks the
                                                                // archive as corrupt.
                                                                if (localOffset >= eocd.centralDirectoryOffset) {
                                                                    throw new IOException("bad zip: local file header offset >= central directory offset");
                                                                }
                                                                FilePath rootPath = zipfs.ClassLoaderFileSystem.ROOT;
                                                                // Only headers whose path passes keepPath are
                                                                // indexed; the rest are read past and dropped.
                                                                if (filters.PathFilter.keepPath(header.path)) {
                                                                    entries.add(header);
                                                                }
                                                            }
                                                        } catch (Throwable thrown3) {
                                                            Throwable thrown4 = thrown3;
                                                            try {
                                                                cdSource.close();
                                                            } catch (Throwable thrown6) {
                                                                DateFormatter.addSuppressed(thrown4, thrown6);
                                                            }
                                                            thrown2 = thrown4;
                                                            break entryBlock;
                                                        }
                                                        try {
                                                            cdSource.close();
                                                            thrown2 = null;
                                                        } catch (Throwable thrown3) {
                                                            thrown2 = thrown3;
                                                        }
                                                    }
                                                    if (thrown2 != null) {
                                                        throw thrown2;
                                                    }
                                                    // The kept headers are turned into a path-keyed map
                                                    // that backs the jar's file system view.
                                                    LinkedHashMap map = zipfs.ZipReading.buildIndex(entries);
                                                    zipIndex = new fileio.ZipArchiveFileSystem(jarDir, fileSystem, map);
                                                } catch (Throwable thrown2) {
                                                    thrown = thrown2;
                                                    break zipBlock;
                                                }
                                                // The index is complete before the jar is closed,
                                                // and an error during this close is ignored.
                                                try {
                                                    zipFile.close();
                                                } catch (Throwable thrown2) {}
                                                FilePath root = zipfs.ClassLoaderFileSystem.ROOT;
                                                // A jar contributes its index paired with the shared
                                                // root path, while directories are paired with the
                                                // plain file system.
                                                entry = new Pair(zipIndex, root);
                                                break jarBlock;
                                            }
                                            try {
                                                // Closes the end-record source and then rethrows the
                                                // read failure; either error ends up in thrown.
                                                source.close();
                                                throw thrown1;
                                            } catch (Throwable thrown2) {
                                                thrown = thrown2;
                                            }
                                        }
                                        Throwable thrown1 = thrown;
                                        // Closes the jar on the failure path too, keeping the read
                                        // error as the one thrown.
                                        if (zipFile != null) {
                                            try {
                                                zipFile.close();
                                            } catch (Throwable thrown2) {
                                                DateFormatter.addSuppressed(thrown1, thrown2);
                                            }
                                        }
                                        throw thrown1;
                                    }
                                }
                                // Reached for URLs that are not local jars or have no bang; the
                                // manifest adds nothing.
                                jarResult = results;
                                nextIterator = manifestIterator;
                                entry = null;
                            }
                            ArrayList updated = jarResult;
                            if (entry != null) {
                                updated.add(entry);
                            }
                            results = updated;
                        }
                        // Jar indexes come first and directory roots after them, in the order the
                        // class loader reported them.
                        return ListOpsKt.plus(results, dirs);
                    }
                case 11:
                    {
                        Context context = (Context) payload;
                        // Fails fast with a named-parameter error when the context is null.
                        runtime.Intrinsics.checkNotNullParameter(context, "context");
                        // Takes the database from the provider's shared INSTANCE for this context.
                        return storage.DatabaseProvider.INSTANCE.get(context).database;
                    }
                case 12:
                    // Returns whatever the supplier yields, without caching it.
                    return ((suppliers.Supplier) payload).get();
                case 13:
                    {
                        FileUploader uploader = (FileUploader) payload;
                        Object versionName;
                        try {
                            // Reads the version name of the app's own package from the package
                            // manager.
                            PackageManager packageManager = ((Context) uploader.context).getPackageManager();
                            runtime.Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
                            String packageName = ((Context) uploader.context).getPackageName();
                            runtime.Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                            PackageInfo packageInfo;
                            String message;
                            // API 33 and later use the flags-object overload of getPackageInfo;
                            // older versions pass the int flag 0.
                            if (Build.VERSION.SDK_INT >= 33) {
                                packageInfo = packageManager.getPackageInfo(packageName, compat.PackageFlags.of());
                                // The string is only the message for the null check that follows.
                                message = "{\n            getPackage\u2026nfoFlags.of(0))\n        }";
                            } else {
                                packageInfo = packageManager.getPackageInfo(packageName, 0);
                                message = "{\n            getPackage\u2026packageName, 0)\n        }";
                            }
                            runtime.Intrinsics.checkNotNullExpressionValue(packageInfo, message);
                            versionName = packageInfo.versionName;
                        } catch (Throwable thrown) {
                            // Any failure, including a missing package, is captured as a Failure
                            // value instead of being thrown.
                            versionName = ResultUtils.fromThrowable(thrown);
                        }
                        // A Failure becomes null; a successful lookup returns the version name,
                        // which may itself be null.
                        return (String) (!(versionName instanceof Failure) ? versionName : nullResult);
                    }
                case 14:
                    {
                        // Same three attributes as branch 3, but with a different fixed SDK name
                        // and the platform type parsed from null.
                        sdkinfo.SdkMeta meta = ((SdkHolder) payload).info.meta;
                        Pair[] pairs = new Pair[3];
                        String sdkType = FormatUtils.format(AppUtils.parsePlatformType(null).type);
                        pairs[0] = new Pair("sdkName", "ru.rustore.sdk:appupdate");
                        pairs[1] = new Pair("sdkType", sdkType);
                        pairs[2] = new Pair("sdkVersion", "7.0.0");
                        return ArrayFactory.asList(pairs);
                    }
                case 15:
                    {
                        database.DatabaseConfig config = (database.DatabaseConfig) payload;
                        String name = config.name;
                        Context context = config.context;
                        SQLiteOpenHelper helper;
                        // A named database with useNoBackup set goes into the no-backup files
                        // directory. For a name of "cache.db" the path is that directory plus
                        // "/cache.db".
                        if (name != null && config.useNoBackup) {
                            File noBackupFilesDir = context.getNoBackupFilesDir();
                            runtime.Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "context.noBackupFilesDir");
                            String path = config.name;
                            String absolutePath = new File(noBackupFilesDir, path).getAbsolutePath();
                            database.Callbacks callbacks = new database.Callbacks();
                            notices.ErrorToast errorToast = config.errorToast;
                            boolean deleteOnError = config.deleteOnError;
                            helper = new database.DatabaseHelper(context, absolutePath, callbacks, errorToast, deleteOnError);
                        } else {
                            database.Callbacks callbacks = new database.Callbacks();
                            notices.ErrorToast errorToast = config.errorToast;
                            boolean deleteOnError = config.deleteOnError;
                            String path = config.name;
                            helper = new database.DatabaseHelper(context, path, callbacks, errorToast, deleteOnError);
                        }
                        // Write-ahead logging follows the config flag whichever path was taken.
                        helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
                        return helper;
                    }
                case 16:
                    ((ReviewFlowRunner) payload).run();
                    return unit;
                case 17:
                    ((resources.Releasable) payload).resource.release();
                    return unit;
                case 18:
                    {
                        // Opens the helper's writable database and turns on write-ahead logging
                        // before returning it.
                        SQLiteDatabase writableDatabase = ((storage.AppDatabaseHelper) ((storage.Holder) payload).value).getWritableDatabase();
                        writableDatabase.enableWriteAheadLogging();
                        return writableDatabase;
                    }
                case 19:
                    {
                        storage.Holder holder = (storage.Holder) payload;
                        Object versionResult;
                        try {
                            PackageManager packageManager = ((Context) holder.value).getPackageManager();
                            runtime.Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
                            String packageName = ((Context) holder.value).getPackageName();
                            runtime.Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                            PackageInfo packageInfo;
                            String message;
                            if (Build.VERSION.SDK_INT >= 33) {
                                packageInfo = packageManager.getPackageInfo(packageName, compat.PackageFlags.of());
                                message = "{\n        getPackageInfo\u2026ageInfoFlags.of(0))\n    }";
                            } else {
                                packageInfo = packageManager.getPackageInfo(packageName, 0);
                                message = "getPackageInfo";
                            }
                            runtime.Intrinsics.checkNotNullExpressionValue(packageInfo, message);
                            String versionName = packageInfo.versionName;
                            // A null version name is turned into an exception so that it is
                            // handled like any other lookup failure.
                            if (versionName == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            versionResult = new storage.VersionInfo(versionName);
                        } catch (Throwable thrown) {
                            versionResult = ResultUtils.fromThrowable(thrown);
                        }
                        // Any failure, from the lookup or from the null check, becomes a null
                        // VersionInfo.
                        storage.VersionInfo versionInfo = (storage.VersionInfo) (versionResult instanceof Failure ? null : versionResult);
                        String name;
                        if (versionInfo != null) {
                            name = versionInfo.name;
                        } else {
                            name = null;
                        }
                        // A present name is rewrapped in a new VersionInfo; otherwise the result
                        // is null.
                        return name != null ? new storage.VersionInfo(name) : nullResult;
                    }
                case 20:
                    ((storage.Holder) ((AudioRouter) payload).context).release();
                    return unit;
                default:
                    {
                        ((notifications.Notification2) ((storage.Holder) payload).value).getClass();
                        // The absolute path passed to resolve replaces any path of the base URI,
                        // so the result is that path on the stats host.
                        return new URI("https://stats.rustore.ru").resolve("/v1/send_custom_event_batch").toURL();
                    }
            }
        } catch (Throwable error) {
            // Passes the throwable out unchanged, so checked exceptions such as IOException escape
            // execute without being declared.
            throw rethrow(error);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does no check at run time and the original throwable is thrown
        // as is.
        throw (T) thrown;
    }
}
