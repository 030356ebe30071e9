package app.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

class GrowingFileInputStream extends FileInputStream {

    AtomicBoolean stopped = new AtomicBoolean(false);
    private File file;

    public GrowingFileInputStream(File file) throws FileNotFoundException {
        super(file);
        this.file = file;

    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        while (true) {

            int result = super.read(b, off, len);
            if (result != -1 || stopped.get()) {
                return result;
            }
            // File is not closed
            // Maybe the file content is not enough
            // Maybe the file will never start growing due to some error
            // So we need to sleep the thread
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        stopped.set(true);
    }
}
