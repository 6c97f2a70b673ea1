/*
 * Drives an optical power meter module over a serial link. A lazily created singleton owns a
 * private commander that builds request frames, registers one handler per command and cuts reply
 * frames out of the incoming byte stream. Callers run init() first, which powers the module, opens
 * the port and stops any reading. After that they call setWaveLength, setPonMode and
 * setReadingState, and then startReading, whose listener gets a PowerReading for each reading
 * frame. That callback uses the wavelength and range saved by setWaveLength. Blocking commands are
 * tried up to three times on I/O or timeout failures, and every public instance method is
 * synchronized.
 */
package com.ralvivan;

import com.ralvivan.support.util.Commands;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.TransceiverProtocol;
import com.ralvivan.support.util.TransceiverProtocol.ByteUtils;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * SDK光功率句柄类
 * <p>
 * 提供打开/关闭光功率,读取光功率值等操作,以及使用光功率所需要的相关配置
 */

public final class OpticalPowerHelper {
    /**
     * 光功率事件监听
     */
    public static abstract class PowerListener {
        /**
         * 新功率接收
         * 
         * @param reading
         *            读取到光功率值
         */
        public abstract void onNewPowerReceived(PowerReading reading);
    }

    private static String logTag = "OpticalPowerHelper";

    /**
     * Set by setWaveLength before the module answers, and attached to every reading built in
     * startReading.
     */
    private PonWaveLength waveLength;
    /**
     * Taken from the first acknowledged wavelength setting and never replaced afterwards; while it
     * is null, readings are not clamped to a range floor.
     */
    private PowerRange range;

    /**
     * Null before init() and after uninit(); isInited() reports whether it is set.
     */
    private CommonCommander commander;

    private static OpticalPowerHelper instance;

    public synchronized static OpticalPowerHelper getInstance() {
        if (instance == null) {
            instance = new OpticalPowerHelper();
        }
        return instance;
    }

    private OpticalPowerHelper() {
    }

    /**
     * 初始化参数
     * 
     * @throws IOException
     *             初始化失败
     * @throws TimeoutException
     *             打开光功率超时
     */
    public synchronized void init() throws IOException, TimeoutException {
	// The module is powered before the port opens, and a commander left from an earlier init is
	// closed first so only the new one stays in use.
	ProductSdk.getInstance().powerUpModule();
        if (commander != null) {
	    DebugLogger.logVerbose(logTag,"init:myCommander!=null");
            commander.close();
        }
        commander = new CommonCommander();

        try {
            commander.open();
            // Sending a stop right after opening puts the module in an idle state and checks that
            // it answers; with no acknowledgement after three tries, init fails.
            stopReading();
	    DebugLogger.logVerbose(logTag,"init:success");

        } catch (IOException e) {
	    e.printStackTrace();
	    DebugLogger.logVerbose(logTag,"init:failed");
            // uninit() closes the port, clears the commander and powers the module down, so
            // isInited() then returns false; the original exception is then rethrown.
            uninit();
            throw e;
        } catch (TimeoutException e) {
	    e.printStackTrace();
	    DebugLogger.logVerbose(logTag,"init:failed");
            uninit();
            throw e;
        }
    }
    /**
     * 反初始化
     */
    public synchronized void uninit() {
	DebugLogger.logVerbose(logTag,"uninit:in");
	if(commander!=null){
	    DebugLogger.logVerbose(logTag,"uninit:myCommander!=null");
	    commander.close();
	    commander=null;
	}
	// The module is powered down even when no commander exists, so this also runs when init never
	// succeeded.
	ProductSdk.getInstance().powerDownModule();
	DebugLogger.logVerbose(logTag,"uninit:uninit");

    }


    /**
     * 设置波长
     * @param waveLength PON波长
     * @return 设置结果
     * @throws TimeoutException 设置过程中发生超时
     * @throws IOException 设置过程中发生异常
     */
    public synchronized boolean setWaveLength(final PonWaveLength waveLength)
            throws TimeoutException, IOException {

        return withRetry(new Task<Boolean>() {

            @Override
            public Boolean call() throws TimeoutException, IOException {
                // The wavelength is recorded before sending, so it keeps the requested value even
                // when the module rejects it and the call returns false.
                OpticalPowerHelper.this.waveLength = PonWaveLength.fromNanometers(waveLength
                        .getNanometers());
                // Requires init(). A runtime exception here escapes withRetry on the first try,
                // while a timeout or I/O error is retried.
                SetWaveLengthResult result = commander.setWaveLength(waveLength);
                // Only the first non-null range is kept: a Nak result carries no range, and later
                // settings never change a range already known.
                if (range == null) {
                    range = result.getRange();
                }
                // True only when the module acknowledged and reported the same wavelength that was
                // asked for.
                return result.isSuccess();
            }
        });
    }

    /**
     * 打开硬件通路
     * 
     * @throws IOException
     *             打开过程中发生异常
     * @throws TimeoutException
     *             打开过程中发生超时
     */
    public synchronized boolean setPonMode() throws IOException, TimeoutException {
        // Only the three ST327 variants need the mode switch; any other model reports success
        // without sending anything.
        if (ProductSdk.getInstance().getModel() != ProductSdk.ProductModel.ST327
                && ProductSdk.getInstance().getModel() != ProductSdk.ProductModel.ST327A
                && ProductSdk.getInstance().getModel() != ProductSdk.ProductModel.ST327V2) {
            return true;
        }
	DebugLogger.logVerbose(logTag,"setPonMode");

        if (commander == null)
            throw new IllegalStateException();
        return withRetry(new Task<Boolean>() {
            @Override
            public Boolean call() throws TimeoutException, IOException {
                CommonCommander.CommanderAck.OpticalMode mode = commander.getPonMode();
                // A wrong mode throws IllegalStateException, which withRetry does not catch, so it
                // is not retried; a reply with an unknown mode byte fails the same way.
                if (mode != CommonCommander.CommanderAck.OpticalMode.Pon) {
                    throw new IllegalStateException("光功设置失败:状态id-->"
                            + ByteUtils.formatHex(mode.getCode()));
                }
                DebugLogger.logVerbose("SDK", "打开光功成功");
                return true;
            }
        });
    }

    /**
     * 设置光功率模块的读数状态
     * 
     * @throws IOException
     *             发生异常
     * @throws TimeoutException
     *             发生超时
     */
    public synchronized void setReadingState() throws IOException, TimeoutException {
        // A missing commander is signalled here with IllegalArgumentException, while stopReading
        // and setPonMode use IllegalStateException.
        if (commander == null)
            throw new IllegalArgumentException();

        withRetry(new Task<TransceiverProtocol.Placeholder>() {

            @Override
            public TransceiverProtocol.Placeholder call() throws TimeoutException, IOException {
		commander.setReadingState();
                return null;
            }
        });
    }

    /**
     * 开始读取光功率
     * 
     * @param listener
     *            光功率监听器
     */
    public synchronized void startReading(final PowerListener listener) throws IOException,
            TimeoutException {
	DebugLogger.logVerbose(logTag,"test-->startReading:");
        // Nothing here is retried: the call only arms the frame listener, which turns each reading
        // frame into a PowerReading.
        if (listener == null || commander == null)
            throw new IllegalArgumentException();

        commander.startReading(new CommonCommander.FrameListener() {

            @Override
            public void onFrame(byte[] payload) {
	    DebugLogger.logVerbose(logTag,
                       "startReading:onNewFramePayloadReceived:payload:"+ByteUtils.formatHex(payload));
		float dbm =0;
		// The first four payload bytes hold a little-endian float, which is reversed into
		// big-endian order for ByteBuffer: bytes 00 00 80 3F become 3F 80 00 00, which reads as
		// 1.0 dBm. A payload shorter than five bytes leaves 0 dBm.
		if (payload.length>=5){
	    int index = 0;
	    byte[] dbmBuf = new byte[4];
	    dbmBuf[3] = payload[index++];
	    dbmBuf[2] = payload[index++];
	    dbmBuf[1] = payload[index++];
	    dbmBuf[0] = payload[index++];
	    dbm = (ByteBuffer.wrap(dbmBuf)).asFloatBuffer().get();
		}
                // range and waveLength are read on each frame, so a later setWaveLength changes
                // the wavelength tagged on later readings.
                PowerReading reading = new PowerReading(range, waveLength, dbm);
                listener.onNewPowerReceived(reading);
            }

        });
    }

    /**
     * 停止读取光功率
     * 
     * @throws TimeoutException
     *             读取中发生超时
     * @throws IOException
     *             读取中发生异常
     */
    public synchronized void stopReading() throws TimeoutException, IOException,
            IllegalStateException {

        DebugLogger.logVerbose(logTag,"stopReading");
        if (commander == null)
            throw new IllegalStateException();
        withRetry(new Task<TransceiverProtocol.Placeholder>() {

            @Override
            public TransceiverProtocol.Placeholder call() throws TimeoutException, IOException {
                commander.stopReading();
                return null;
            }
        });
    }

    public synchronized boolean isInited(){
	DebugLogger.logVerbose(logTag,"isInited:"+(commander!=null));
	return (commander!=null);
    }

    /**
     * Counts attempts, not extra retries: the task is called three times at most.
     */
    private static final int RetryCount = 3;

    /**
     * 失败后重试
     */
    private static final <T> T withRetry(Task<T> target) throws IOException, TimeoutException {
        return runWithRetry(RetryCount, target);
    }

    /**
     * 失败后重试,超出范围即抛出失败
     */
    private static final <T> T runWithRetry(int retry, Task<T> target) throws IOException,
            TimeoutException {
        // Calls the task until it returns. An IOException or TimeoutException is swallowed except
        // on the last attempt, where it is rethrown: with retry 3, failures at tried 0 and 1 loop
        // again and a failure at tried 2 is thrown. Any other exception leaves at once, and a
        // retry of zero or less returns null without calling the task.
        int tried = 0;
        while (tried < retry) {
            try {
                return target.call();
            } catch (IOException e) {
                if (tried >= retry - 1)
                    throw e;
            } catch (TimeoutException e) {
                if (tried >= retry - 1)
                    throw e;
            }
            tried++;
        }
        return null;
    }

    /**
     * 可重试执行的任务
     */
    interface Task<T> {
        T call() throws TimeoutException, IOException;
    }

    /**
     * Owns the serial protocol. It registers a handler per command on the transceiver and uses
     * ResponsePicker to split incoming bytes into frames. It offers one blocking call per module
     * operation, plus a streaming reading call.
     */
    private static class CommonCommander {
        /**
         * <pre>
         * 手持发送的指令.(每帧载荷固定为9个字节,不足部分用填充值补齐)
         * 
         * @See <p>
         * {@link FrameBuilder#fillPayload}(byte[] payload)
         * </p>
         */
        private enum Command {

            /**
             * 功能选择
             */
            SelectFunction(0xDD),
            /**
             * 打开功率计/波长设置
             */
            SetWaveLength(0xAA),
            /**
             * 读数状态设置
             */
            SetReadingState(0xBA),
            /**
             * 打开功率计/读数传递
             */
            StartReading(0xFF),
            /**
             * 停止功率计
             */
            StopReading(0xBC),
            /**
             * 校准-启动
             */
            PrepareCalibration(0xFA),
            /**
             * 校准-开始
             */
            Calibration(0x20),

            ;

            /**
             * Codes above 0x7F become negative bytes after the cast; lookups compare byte to byte,
             * so they still match received values.
             */
            private final byte code;

            private Command(int code) {
                this.code = (byte) code;
            }

            public byte getCode() {
                return this.code;
            }

            /**
             * 功能选择码
             */
            public static enum PonModeCode {

                /**
                 * Payload byte for SelectFunction; getPonMode sends Pon.
                 */
                Pon(0xDE), CableTester(0xDC),;// 测线仪模式

                private final byte code;

                private PonModeCode(int code) {
                    this.code = (byte) code;
                }

                public byte getCode() {
                    return this.code;
                }
            }

        }

        /**
         * <pre>
         * 模块应答帧的类型码.
         * 
         * @See <p>
         * {@link CommanderAck#fromCode} (Byte code)
         * </p>
         */
        private enum CommanderAck {
            /**
             * 光功设置应答
             */
            SelectFunctionAck(0xDD),
            /**
             * 波长设置应答
             */
            SetWaveLengthAck(0xAA),
            /**
             * 波长设置失败应答
             */
            SetWaveLengthNak(0x55),
            /**
             * 读数状态设置应答
             */
            SetReadingStateAck(0xBA),
            /**
             * 光功率读数应答
             */
            StartReadingAck(0xBB),
            /**
             * 读数停止应答
             */
            StopReadingAck(0xBC),
            /**
             * 校准开始应答
             */
            CalibrationAck(0xFA),

            ;

            private final byte code;

            private CommanderAck(int code) {
                this.code = (byte) code;
            }

            public byte getCode() {
                return this.code;
            }

            /**
             * Linear search over the codes. An unknown code gives null, which the parser and Frame
             * treat as a bad header.
             */
            static public final CommanderAck fromCode(byte code) {
                for (CommanderAck type : CommanderAck.values()) {
                    if (type.getCode() == code) {
                        return type;
                    }
                }
                return null;
            }

            /**
             * 设置返回码识别
             */
            public static enum OpticalMode {

                /**
                 * 光功打开
                 */
                Pon(0xDE),
                /**
                 * 测线仪
                 */
                CableTester(0xDC), // 测线仪模式

                /**
                 * 重试
                 */
                Retry(0xEE),

                ;

                private final byte code;

                private OpticalMode(int code) {
                    this.code = (byte) code;
                }

                public byte getCode() {
                    return this.code;
                }

                /**
                 * Unlike CommanderAck.fromCode, this throws on an unknown code, and getPonMode
                 * turns that into IllegalStateException.
                 */
                static public final OpticalMode fromCode(byte code) {
                    for (OpticalMode type : OpticalMode.values()) {
                        if (type.getCode() == code) {
                            return type;
                        }
                    }
                    throw new IllegalArgumentException();
                }
            }

        }

        /**
         * <pre>
         * 创建手持与模块交互的帧数据: 帧头0xAA, 指令码, 9字节载荷(不足部分用填充值补齐), 帧尾0xBB.
         * 
         * @See <p>
         * {@link FrameBuilder#build} ()
         * </p>
         */
        private static final class FrameBuilder {
            /**
             * Request frames are 12 bytes: 0xAA, the command code, nine payload bytes and 0xBB.
             * The builder owns and reuses the payload buffer, so fillPayload must run before each
             * build.
             */
            private final byte padding;

            private final byte command;

            private final byte[] buffer = new byte[9];

            public FrameBuilder(Command command, byte padding) {
                this.command = command.getCode();
                this.padding = padding;
            }

            /**
             * Copies the payload to the front of the buffer and pads the rest. A null payload
             * gives nine padding bytes, and more than nine bytes throws. For SetWaveLength with
             * one code byte and padding 0xAA, the frame is 0xAA, 0xAA, the code byte, eight 0xAA
             * bytes and 0xBB.
             */
            public void fillPayload(byte[] payload) {
                if (payload == null) {
                    payload = new byte[0];
                }
                if (payload.length > buffer.length) {
                    throw new IllegalArgumentException();
                }
                int index = 0;
                for (; index < payload.length; index += 1) {
                    buffer[index] = payload[index];
                }
                for (; index < buffer.length; index += 1) {
                    buffer[index] = this.padding;
                }
            }

            public byte[] build() {
                ByteUtils.ByteBuilder builder = ByteUtils.builder();
                builder.append((byte) 0xAA);
                builder.append(this.command);
                builder.append(this.buffer);
                builder.append((byte) 0xBB);
                return builder.build();
            }

        }

        /**
         * <pre>
         * 模块返回的数据帧,记录帧类型与帧数据
         * 
         * @See <p>
         * {@link Frame#Frame(byte[])}
         * </p>
         */
        static final class Frame extends TransceiverProtocol.Response<CommanderAck> {
            private final CommanderAck type;
            private final byte[] payload;

            /**
             * Reply frames start with 0x55 and end with 0x0D. The type is the byte after the
             * header, and the payload lies between the type and the tail, so a 5-byte reply has a
             * 2-byte payload and a 9-byte reply a 6-byte payload. A null array throws
             * NullPointerException; a wrong header, tail or type throws IllegalArgumentException.
             */
            public Frame(byte[] raw) {
                if (raw == null) {
                    throw new NullPointerException();
                }
                if (!(raw[0] == 0x55 && raw[raw.length - 1] == 0x0D)) {
                    throw new IllegalArgumentException();
                }
                type = CommanderAck.fromCode(raw[1]);
                if (type == null) {
                    throw new IllegalArgumentException();
                }
                payload = ByteUtils.copyOfRange(raw, 2, raw.length - 1);
            }

            public CommanderAck getType() {
                return type;
            }

            public byte[] getPayload() {
                // Returns a copy so listeners cannot change the stored bytes.
                return payload.clone();
            }

			/**
			 * Gives the ack type as this response's key for the transceiver.
			 */
			public Object getKey() {
				return getType();
			}
        }

        static abstract class FrameListener {
            public abstract void onFrame(byte[] payload);
        }

        private final ResponsePicker responsePicker = new ResponsePicker();

        /**
         * Built with the product's port name at 115200 baud when the commander is created; the
         * port is started only by open().
         */
        private final TransceiverProtocol<Command, CommanderAck, Frame> sender = TransceiverProtocol.create(
                ProductSdk.getInstance().getPortName(), 115200);

        /**
         * SelectFunction and SetWaveLength pad with 0xAA and the others with 0x00. SetWaveLength
         * accepts either its Ack or its Nak, and StartReading gets a callback task instead of a
         * timed request.
         */
        public CommonCommander() {
            sender.register(Command.SelectFunction, new CommandRequest(Command.SelectFunction,
                    (byte) 0xAA, CommanderAck.SelectFunctionAck));
            sender.register(Command.SetWaveLength, new CommandRequest(Command.SetWaveLength, (byte) 0xAA,
                    CommanderAck.SetWaveLengthAck, CommanderAck.SetWaveLengthNak));
            sender.register(Command.SetReadingState, new CommandRequest(Command.SetReadingState,
                    (byte) 0x00, CommanderAck.SetReadingStateAck));
            sender.register(Command.StartReading, new StartReadingTask(CommanderAck.StartReadingAck));
            sender.register(Command.StopReading, new CommandRequest(Command.StopReading, (byte) 0x00,
                    CommanderAck.StopReadingAck));
            sender.setParser(responsePicker);
        }

        public synchronized void open() throws IOException {
            sender.start();
        }

        public synchronized void close() {
            sender.stop();
        }

        public CommanderAck.OpticalMode getPonMode() throws IOException, TimeoutException,
                IllegalStateException {

            // Sends SelectFunction with the Pon code, and the first payload byte of the reply is
            // the mode the module reports. No reply becomes a TimeoutException, which withRetry
            // retries.
            Frame repsoneFrame = ((CommandRequest) sender.getExecutor(Command.SelectFunction))
                    .execute(new byte[] { Command.PonModeCode.Pon.getCode() });

            if (repsoneFrame == null) {
                throw new TimeoutException("命令没有返回");
            } else {
                byte payload[] = repsoneFrame.getPayload();
                try {
                    return CommanderAck.OpticalMode.fromCode(payload[0]);
                } catch (IllegalArgumentException e) {
                    throw new IllegalStateException();
                }
            }
        }

        public SetWaveLengthResult setWaveLength(PonWaveLength arg) throws TimeoutException,
                IOException {
            Frame repsoneFrame = ((CommandRequest) sender.getExecutor(Command.SetWaveLength))
                    .execute(new byte[] { (byte) arg.getCode() });
            SetWaveLengthResult result;
            if (repsoneFrame == null) {
                throw new TimeoutException("命令没有返回");
            } else {
                // An Ack gives the range and actual wavelength. A Nak gives a result with no
                // range, so isSuccess is false. Any other type is reported as a TimeoutException
                // and so is retried.
                switch (repsoneFrame.getType()) {
                case SetWaveLengthAck: {
                    byte[] payload = repsoneFrame.getPayload();
                    PowerRange range = (payload[0] & 0x80) == 0x80 ? PowerRange.Min70
                    : PowerRange.Min50;
                    // Bit 7 picks the range, and bits 3-6 index PonWaveLength. 0x80 gives
                    // Min70 and values()[0]; 0x08 gives Min50 and values()[1].
                    PonWaveLength actualWaveLength = PonWaveLength.values()[(payload[0] & 0x78) >> 3];
                    result = new SetWaveLengthResult(range, arg, actualWaveLength);
                }
                    break;
                    case SetWaveLengthNak: {
                        result = new SetWaveLengthResult(null, arg, null);
                    }
                    break;
                default:
                    throw new TimeoutException("命令返回错误");
                }
                return result;
            }
        }

        public void setReadingState() throws IOException, TimeoutException {
            // The request is always sent, but only the ST327 series turns a missing reply into a
            // timeout; other models succeed without an answer.
            Frame repsoneFrame = ((CommandRequest) sender.getExecutor(Command.SetReadingState)).execute(null);
            //只有ST327系列需要检查模块的回应
	    if((ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327
	     || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A
	     || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327V2)){
		if(repsoneFrame == null){
		throw new TimeoutException();
	    }
	    }
        }

        /**
         * 开始读取光功率
         * 
         * @param listener
         */
        public void startReading(final FrameListener listener) {
            // The listener is set before listening starts; execute here only calls startListening
            // and builds no request frame.
            StartReadingTask reader = (StartReadingTask) sender.getExecutor(Command.StartReading);
            reader.setListener(new Commands.CallbackCommand.ResponseListener<Frame>() {

                @Override
                protected void onResponse(Frame frame) {
                    if (listener != null) {
                        byte payload[] = frame.getPayload();
                        listener.onFrame(payload);
                    }
                }
            });
            reader.execute((TransceiverProtocol.Placeholder) null);
        }

        public void stopReading() throws TimeoutException, IOException {
            // A missing StopReadingAck becomes a TimeoutException, so withRetry tries again.
            Frame repsoneFrame = ((CommandRequest) sender.getExecutor(Command.StopReading)).execute(null);
            if (repsoneFrame == null) {
                throw new TimeoutException("命令没有返回");
            }
        }

        private static final class CommandRequest extends
                Commands.TimedCommand<CommanderAck, OpticalPowerHelper.CommonCommander.Frame, byte[], Frame> {

            FrameBuilder frameBuilder;

            /**
             * Each request owns one FrameBuilder for its command and padding, and passes the given
             * ack types to the timed command.
             */
            public CommandRequest(Command command, byte padding, CommanderAck... ackOn) {
                super(150, Commands.AbortableCommand.AbortOption.Unabort,
                        Commands.AbortableCommand.AbortMode.Unabortable, ackOn);
                frameBuilder = new FrameBuilder(command, padding);
            }

            @Override
            protected byte[] buildRequest(byte[] arg) {
                frameBuilder.fillPayload((byte[]) arg);
                return frameBuilder.build();
            }

            @Override
            protected Frame parseResponse(Frame frame) {
                return frame;
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                complete();
            }
        }

        /**
         * Registered for StartReadingAck; startReading supplies its listener before calling
         * execute.
         */
        private static final class StartReadingTask
                extends
                Commands.CallbackCommand<CommanderAck, OpticalPowerHelper.CommonCommander.Frame, TransceiverProtocol.Placeholder, TransceiverProtocol.Placeholder> {
            public StartReadingTask(CommanderAck... ackOn) {
                super(ackOn);
            }

            public TransceiverProtocol.Placeholder execute(TransceiverProtocol.Placeholder arg) {
                startListening();
                return null;
            }
        }

        static final class ResponsePicker extends TransceiverProtocol.Parser<OpticalPowerHelper.CommonCommander.Frame> {
            @Override
            public void parse(List<Byte> fromBuffer, List<Frame> destination) {
                if (DebugLogger.isEnabled())
                    DebugLogger.logInfo("OpticalPowerHelper.CommonCommander.ResponsePicker", "当前缓冲区字节："
                            + ByteUtils.formatHexList(fromBuffer));

                CommanderAck type = null;
                int frameLength = 0;
                byte[] rawFrame = null;

                while (true) {
                    // An empty buffer enters this branch and returns at the size check below.
                    if (fromBuffer.size() <= 0 || fromBuffer.get(0) == 0x55) {
                        if (fromBuffer.size() < Indexes.Length) {
                            return;
                        }

                        type = CommanderAck.fromCode(fromBuffer.get(Indexes.Type));
                        if (type == null) {
                            DebugLogger.logError("test", "这个帧头是错误的，移除。");
                            fromBuffer.remove(Indexes.Start);
                            continue;
                        }
                        DebugLogger.logInfo("test", "type.name()-->" + type.name());

                        // CalibrationAck has no case, so it keeps -1 and its header byte is
                        // dropped.
                        frameLength = -1;
                        switch (type) {
                        case SelectFunctionAck:
                            frameLength = Indexes.Length;
                            break;
                        case SetWaveLengthAck:
                            frameLength = Indexes.Length;
                            break;
                        case SetWaveLengthNak:
                            frameLength = Indexes.Length;
                            break;
                        case SetReadingStateAck: {
                            frameLength = Indexes.Length;
                        }
                        break;
                        // Reading frames are 9 bytes on the ST327 series and 8 on other models,
                        // giving 6 or 5 payload bytes. For example, 55 BB, six data bytes, 0D on
                        // an ST327 is cut as one frame.
                        case StartReadingAck:
                            if((ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327
                              || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A
                              || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327V2))
                            frameLength = 9 ;
                            else
                            frameLength = 8 ;
                            break;
                        case StopReadingAck:
                            frameLength = Indexes.Length;
                            break;
                        }

                        // Stops while the frame is incomplete; its bytes stay for the next call.
                        if (frameLength > 0 && fromBuffer.size() < frameLength) {
                            break;
                        }

                        if (frameLength <= 0) {
                            fromBuffer.remove(Indexes.Start);
                            continue;
                        }

                        // Only the tail is checked here; a mismatch drops the header byte and
                        // resyncs on the bytes that follow.
                        if (fromBuffer.get(frameLength - 1) != 0x00D) {
                            DebugLogger.logError("test", "没有找到正确的结尾");
                            fromBuffer.remove(Indexes.Start);
                            continue;
                        }

                        DebugLogger.logInfo("test", "frameLength-->" + frameLength + ", fromBuffer.size()-->"
                                + fromBuffer.size());

                        rawFrame = ByteUtils.copyOfRange(fromBuffer, 0, frameLength);
                        if (DebugLogger.isEnabled())
                            DebugLogger.logInfo("OpticalPowerHelper.CommonCommander.ResponsePicker",
                                    "当前数据帧frame[" + frameLength + "]-->" + ByteUtils.formatHex(rawFrame));
                        // The bytes are removed before Frame is built, so a frame the constructor
                        // rejects is discarded rather than parsed again.
                        fromBuffer.subList(0, frameLength).clear();
                        try {
                            Frame frame = new Frame(rawFrame);
                            destination.add(frame);
                            if (DebugLogger.isEnabled())
                                DebugLogger.logInfo(
                                        "OpticalPowerHelper.CommonCommander.ResponsePicker", "成帧："
                                                + ByteUtils.formatHex(rawFrame));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            if (DebugLogger.isEnabled())
                                DebugLogger.logError("OpticalPowerHelper.CommonCommander.ResponsePicker",
                                        "舍弃一个异常的帧：" + ByteUtils.formatHex(rawFrame));
                        }
                    } else {
                        if (DebugLogger.isEnabled())
                            DebugLogger.logError("OpticalPowerHelper.CommonCommander.ResponsePicker",
                                    "舍弃一个不成帧的字节：" + ByteUtils.formatHex(fromBuffer.get(0)));
                        DebugLogger.logError("test", "fromBuffer.remove0(0)");
                        fromBuffer.remove(0);
                    }
                }
                DebugLogger.logInfo("test", "帧还没有接收完全[" + frameLength+ "]-->" + fromBuffer.size());
                return;
            }

            private static final class Indexes {
                public static final int Start = 0;
                public static final int Type = 1;

                /**
                 * Minimum frame length, and the full length of every ack except reading frames.
                 */
                public static final int Length = 5;
            }
        }

    }

    /**
     * Outcome of one SetWaveLength exchange. range is null for a Nak, and success needs an Ack
     * whose reported wavelength equals the requested one.
     */
    private static final class SetWaveLengthResult{
	private final PowerRange range;
        private final PonWaveLength setWaveLength;
        private final PonWaveLength actualWaveLength;

    public SetWaveLengthResult(PowerRange range,PonWaveLength setWaveLength,PonWaveLength actualWaveLength){
        this.range=range;
        this.setWaveLength=setWaveLength;
        this.actualWaveLength=actualWaveLength;
    }
    public PowerRange getRange(){
    	return this.range;
    }

    public boolean isSuccess(){
        return range != null && setWaveLength == actualWaveLength;
    }
    }

}
