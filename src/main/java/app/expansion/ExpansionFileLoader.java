/*
 * Lets Glide load images from expansion files: the Factory gives Glide a loader, the loader
 * accepts every ExpansionFile and pairs an ObjectKey of it with a StreamFetcher, and the fetcher
 * opens the stream through ExpansionFiles when Glide calls loadData and closes it in cleanup. The
 * fetcher keeps the opened stream in a field so that cleanup can reach it.
 */
package app.expansion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.media.ExpansionFiles;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide model loader that opens the stream of an {@link ExpansionFile} path.
 */
public class ExpansionFileLoader implements ModelLoader<ExpansionFile, InputStream> {

    @Override
    public boolean handles(@NonNull ExpansionFile expansionFile) {
        return true;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull ExpansionFile expansionFile, int width, int height,
                               @NonNull Options options) {
        // ObjectKey relies on ExpansionFile's equals and hashCode, so two models with the same
        // path share cache entries.
        return new ModelLoader.LoadData<>(new ObjectKey(expansionFile),
                new StreamFetcher(expansionFile));
    }

    public static class Factory implements ModelLoaderFactory<ExpansionFile, InputStream> {
        @Override
        public ModelLoader<ExpansionFile, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ExpansionFileLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static class StreamFetcher implements DataFetcher<InputStream> {
        public final String filePath;
        public InputStream stream;

        public StreamFetcher(ExpansionFile expansionFile) {
            this.filePath = expansionFile.path;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // Only IOException is turned into onLoadFailed; any other exception leaves the
                // method.
                stream = ExpansionFiles.openExpansionStream(filePath);
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                // The stream is null when loadData never ran or could not open it, and errors on
                // close are dropped.
                if (stream != null) stream.close();
            } catch (IOException e) {
                // ignored
            }
        }

        @Override
        public void cancel() { }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() { return InputStream.class; }

        @NonNull
        @Override
        public DataSource getDataSource() { return DataSource.LOCAL; }
    }

}
