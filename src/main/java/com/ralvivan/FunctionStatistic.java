/*
 * Collects usage reports for a few device functions and ships them as JSON bytes over a local link
 * client. Callers get the one instance through getInstance, whose first call also starts a daemon
 * upload thread. The report methods only build a Report, serialize it and offer it to a bounded
 * queue, while the thread drains that queue. The queue is the only state shared between callers
 * and the upload thread. A report survives a broken connection only in the thread's one-slot
 * cache.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionStatistic {
    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static FunctionStatistic instance;
    /**
     * Bounded to 1000 entries; when it is full, offer in the report methods returns false and the
     * report is dropped, so callers never block.
     */
    ArrayBlockingQueue<byte[]> reportQueue = new ArrayBlockingQueue<byte[]>(1000);

    /**
     * Being static synchronized, concurrent first calls cannot create two instances or start the
     * upload thread twice.
     */
    public static final synchronized FunctionStatistic getInstance() {
        if (instance == null) {
            instance = new FunctionStatistic();
            instance.startUploadThread();
        }
        return instance;
    }

    private FunctionStatistic() {
    }

    private synchronized void startUploadThread() {
        // As a daemon the uploader does not keep the process alive; a Thread may be started only
        // once, and getInstance calls this only while creating the instance.
        uploadThread.setDaemon(true);
        uploadThread.start();
    }

    /**
     * Runs forever: connect, flush, then block on the queue. Any exception from open, send or take
     * ends the connection, and after closing the client the thread waits a minute before
     * connecting again.
     */
    Thread uploadThread = new Thread() {
        @Override
        public void run() {
            // Holds the one report taken from the queue but not yet confirmed sent, carried across
            // reconnects.
            byte[] cache = null;
            while (true) {
                // A new client is made on every connection attempt. Incoming data and errors are
                // ignored, so a failure only shows up as an exception from open or send.
                PacketCodec.LinkClient client = PacketCodec.LinkClient.create("FunctionStatistic", new LocalSocketUtils.LocalSocketClient.DataListener() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onData(byte[] data) {
                    }
                });
                try {
                    client.open();
                    while (true) {
                        // After a reconnect, the report whose send failed last time goes out
                        // first, ahead of anything newer in the queue.
                        if (cache != null) {
                            client.send(cache);
                        }
                        cache = reportQueue.take();
                        if (cache == null) {
                            continue;
                        }
                        client.send(cache);
                        if (DebugLogger.isEnabled())
                            DebugLogger.logDebug("GatherProxyInSdk", "send:" + ByteUtils.toHexString(cache));


                        // Cleared only after send returns, so a report whose send threw is
                        // kept for the next connection.
                        cache = null;
                    }
                } catch (Exception e) {
                } finally {
                    // Runs whether the loop ended by failure or interruption, so each attempt's
                    // client is closed before the next one is made.
                    client.close();
                }
                if (DebugLogger.isEnabled())
                    DebugLogger.logDebug("GatherProxyInSdk", "no sdk server found");

                // A 60-second retry pause, during which new reports keep piling up in the queue up
                // to its capacity.
                SystemClock.sleep(60 * 1000);
            }
        }

    };

    public void reportXdslInit() {
        reportQueue.offer(Report.create(Report.ReportFunction.Xdsl, Report.ReportOperation.Init, new Timestamp(new Date().getTime())).toJsonBytes());
    }

    public void reportPonInit() {
        reportQueue.offer(Report.create(Report.ReportFunction.Pon, Report.ReportOperation.Init, new Timestamp(new Date().getTime())).toJsonBytes());
    }

    public void reportBarcodeScan() {
        reportQueue.offer(Report.create(Report.ReportFunction.Barcode, Report.ReportOperation.BarcodeScan, new Timestamp(new Date().getTime())).toJsonBytes());
    }


    /**
     * Immutable record of one use of a function, stamped with the time passed to create.
     */
    public static final class Report {
        public String toString() {
            return "Report Version:" + version.code + " function:" + function.code + " operation:" + operation.code + " data:" + time;
        }


        private Report(ReportFunction function, ReportOperation operation, Date time) {
            this.function = function;
            this.operation = operation;
            this.time = time;
        }

        /**
         * Only toString reads this field; toJsonBytes writes the GuangDong code directly, so both
         * show 2.
         */
        final private ReportVersion version = ReportVersion.GuangDong;
        final private ReportFunction function;
        final private ReportOperation operation;
        final private Date time;

        static Report create(ReportFunction function, ReportOperation operation, Date time) {
            return new Report(function, operation, time);
        }

        /**
         * Serializes to a flat JSON object; for example reportXdslInit gives Key4Version 2,
         * Key4Function "F_Xdsl", Key4Operation "O_Init" and Key4Time as milliseconds since the
         * epoch. On a JSONException the result is an empty array rather than null, and the caller
         * still queues that empty array.
         */
        public byte[] toJsonBytes() {
            byte[] ret = null;
            JSONObject jsonObject = null;
            String str = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("Key4Version", ReportVersion.GuangDong.getCode());
                jsonObject.put("Key4Function", function.getCode());
                jsonObject.put("Key4Operation", operation.getCode());
                jsonObject.put("Key4Time", time.getTime());
                str = jsonObject.toString();
                // String.getBytes encodes with the platform default charset.
                ret = str != null ? str.getBytes() : new byte[0];
            } catch (JSONException e) {
                e.printStackTrace();
                ret = new byte[0];
            }
            return ret;
        }


        public enum ReportFunction {
            Barcode("F_Barcode"),
            Xdsl("F_Xdsl"),
            Pon("F_Pon"),
            RedLight("F_RedLight"),
            Lookfor("F_Lookfor"),
            Dmm("F_Dmm"),
            Fsm("F_Fsm"),
            Onu("F_Onu");
            final private String code;

            private ReportFunction(String code) {
                this.code = code;
            }

            public final String getCode() {
                return code;
            }

        }

        public enum ReportOperation {
            Init("O_Init"), BarcodeScan("O_BarcodeScan");
            final private String code;

            private ReportOperation(String code) {
                this.code = code;
            }

            public final String getCode() {
                return code;
            }

        }

        public enum ReportVersion {
            GuangDongDemo(1), GuangDong(2);
            final private int code;

            private ReportVersion(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

    }

}
