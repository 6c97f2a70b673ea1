/*
 * Polls a Broadcom DSL modem on Android and reports the results to a Handler. A start thread
 * connects a ModemChannel, then two loops run: ClockTask posts elapsed time once a second, and
 * ModemCommander drives the other pollers in order, PVC through "wan show", condition through
 * "adsl info --stats", then params, errors and channel bits. Each poller turns command output into
 * maps through DslInfoFactory, copies them into a Bundle list and posts that list to the handler.
 * The stats output saved by sendCommand in statsLines is reused by the params and error pollers,
 * so they depend on the condition poller having run. Pollers serialize on lock, and sendCommand
 * and stop on the instance monitor.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 网路上设备PHY水平连接质量模块“接收内容”的解析模块。
 *
 */
public class PhyServer implements PhyOperator, Runnable {

	/**
	 * Receives every report; while it is null, sendMessage drops all messages.
	 */
	private Handler handler;

	/**
	 * Set by initServer; while it is null, sendCommand returns false.
	 */
	private ModemChannel modem;

	/**
	 * 防止各个线程有关键的数据访问相冲突，所设置的锁对象
	 */
	private Object lock = new Object();

	private Object stateLock = new Object();

	private int counter = 0;

	private boolean ready = false;
	/**
	 * Raw output of the last usable "adsl info --stats" command, stored by sendCommand and read by
	 * ParamsTask and ErrorTask; being static, it outlives any one instance.
	 */
	private static List<String> statsLines = null;

	private static boolean initialized = false;

	/**
	 * The bundle lists are cleared and refilled in place by copyMaps and are handed directly to
	 * the handler and to queryBundles callers, so receivers hold the same list objects the pollers
	 * later overwrite.
	 */
	private ArrayList<Bundle> paramBundles = new ArrayList<Bundle>();

	/**
	 * The error bundles.
	 */
	private ArrayList<Bundle> errorBundles = new ArrayList<Bundle>();

	/**
	 * The channel bit bundles.
	 */
	private ArrayList<Bundle> channelBitBundles = new ArrayList<Bundle>();

	/**
	 * The condition bundles.
	 */
	private ArrayList<Bundle> conditionBundles = new ArrayList<Bundle>();

	/** The pvc bundles. */
	private ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();

	/**  poller for params. */
	private ParamsTask paramsTask = new ParamsTask();

	/**  poller for error code. */
	private ErrorTask errorTask = new ErrorTask();

    /**  poller for condition. */
	private ConditionTask conditionTask = new ConditionTask();

	/**  poller for channel bits. */
	private ChannelBitsTask channelBitsTask = new ChannelBitsTask();

	/**  runs other Pollers. */
	private ModemCommander commander = new ModemCommander();

	/**  poller for PVC. */
	private PvcTask pvcTask = new PvcTask();

	/**
	 * Posts elapsed time since its last startThread once per second.
	 */
	private ClockTask clockTask = new ClockTask();

	/**
	 * The init thread.
	 */
	Thread initThread = null;

	/**
	 * When true, ModemCommander ends each cycle after the PVC step; PvcTask sets it back to false
	 * after a successful fetch while ModemTypes.counter is below 5.
	 */
	private boolean suspended = false;

	private final String logTag = "BroadcomPhyServer";

	/**
	 * The activation count.
	 */
	private int activationCount = 0;

	/**
	 * Parsed results per data type, static and shared by all instances; the constructor clears
	 * them, so creating an instance wipes earlier results.
	 */
	private static List<Map<String, Object>> conditionMaps = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> paramMaps = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> errorMaps = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> channelBitMaps = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> pvcMaps = new ArrayList<Map<String, Object>>();
	private static int pvcRetries = 3;

	/**
	 * 创建BroadCom PhyServer单例 .
	 */
	public PhyServer(Handler handler) {
		LogUtil.info(logTag, logTag + "初始化");
		this.handler = handler;
		// Empties the shared static result lists so a new server starts with no data left by a
		// previous one.
		if (conditionMaps != null) {
			conditionMaps.clear();
		}

		if (paramMaps != null) {
			paramMaps.clear();
		}

		if (errorMaps != null) {
			errorMaps.clear();
		}

		if (channelBitMaps != null) {
			channelBitMaps.clear();
		}

		if (pvcMaps != null) {
			pvcMaps.clear();
		}

	}

	/*启动 PHY解析 线程
	 *
	 * @see com.ralvivan.PhyOperator#start()
	 */
	@Override
	public void start() {
		// Starts a new init thread only if none exists or the previous one has ended; while one is
		// alive a repeated call does nothing. The thread runs run(), which resets pollers and then
		// calls initServer.
		if (initThread == null || !initThread.isAlive()) {
			initThread = new Thread(this, logTag + ".initSocket");
			initThread.start();
		}

}
	/**
	 * Sends one command and, when the output is usable, parses it into parsedStringLinesList with
	 * the parser DslInfoFactory picks for modemFileType; returns whether that happened. It holds
	 * the instance monitor, which stop also takes before sending "quit", so a command and the
	 * shutdown do not overlap.
	 */
	private synchronized boolean sendCommand(String cmd, String modemFileType,
            List<Map<String,Object>> parsedStringLinesList, int timeout) throws InterruptedException, IOException
    {
        boolean bSucceed = false;

        // Timeouts below 500 ms are raised to 500, so 200 becomes 500 while 2000 stays.
        if (timeout < 500)
        {
            timeout = 500;
        }

        if (modem == null)
        {
            return false;
        }

        // Thread.interrupted clears the flag, so it is set again before returning, letting the
        // calling loop still see the interrupt.
        if (Thread.interrupted())
        {
            Thread.currentThread().interrupt();
            return false;
        }

        List<String> receivedStringList = modem.interact(cmd, timeout);
                if (receivedStringList == null)
                {
                    return bSucceed = false;
                }
                LogUtil.verbose(logTag, "handleInteractiveData:receivedStringList.size() = " + receivedStringList.size());
                // Output is usable only if it has lines, contains no lock-failure line and its
                // first line is not blank; otherwise the target list is not touched and false is
                // returned.
                if (receivedStringList.size() > 0
                        &&  !receivedStringList.contains("Could not run command due to lock failure") 
                        && !"".equals(receivedStringList.get(0).trim())
                        )
                /*则进行第二步文件的解析*/
                {

                    DslInfoFactory.createInfo(modemFileType, parsedStringLinesList).parse(receivedStringList);
                
                    // Only the stats command's raw lines are kept, for ParamsTask and ErrorTask.
                    if (cmd.equals("adsl info --stats"))
                    {
                        statsLines = receivedStringList;
                    }

                    bSucceed = true;

                }
                else
                {
                    bSucceed = false;
                }

        return bSucceed;
    }
				
		/** 
	 * 发送消息给handler
	 *
	 * @param whatMsg the what msg
	 * @param modemFileType the data type code
	 * @param errorCode the status code
	 * @param bundles the bundles
	 */
	
	private void sendMessage(long whatMsg, long modemFileType, long errorCode, Object bundles) {
		
		// With no handler the message is dropped. The three numeric arguments are narrowed to int,
		// and each post is delayed by 500 ms.
		if (handler != null)
		{
			
            Message message = handler.obtainMessage((int) whatMsg, (int) modemFileType, (int) errorCode,
                    bundles);
               
			handler.sendMessageDelayed(message, 500);

		}		
	}

	/**  copies the parsed maps into the given bundles. */
	private void copyMaps(List<Map<String, Object>> maps, List<Bundle> bundles)
	{
		// A null target is left alone, while a null source list still empties the target.
		if (null == bundles)
		{

			return;
		}

		// Holding the target list's monitor keeps two copies into the same list from interleaving.
		synchronized (bundles)
		{
			bundles.clear();
			if (null == maps)
			{
				return;
			}

			for (Map<String, Object> map : maps)
			{
				Bundle bundle = new Bundle();
				for (Map.Entry<String, Object> entry : map.entrySet())
				{
					try
					{

						// Each value is cast to String; a non-string value throws, is printed and
						// only that entry is left out of the bundle, while a null value is stored
						// as null.
						bundle.putString(entry.getKey(), (String) entry.getValue());

					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				bundles.add(bundle);
			}
		}
	}

	/*
	 * @see com.ralvivan.PhyOperator#queryBundles(com.ralvivan.ModemTypes.DataType2)
	 */
	@Override
	public ArrayList<Bundle> queryBundles(ModemTypes.DataType2 type)
	{
		ArrayList<Bundle> result = null;

		// Returns null for a null type, for a type not handled here, or for a type whose bundle
		// list is empty, except Pvc, whose list is returned even when empty. The result is the
		// live field that the pollers later refill.
		if (type != null)
		{
			switch (type)
			{
				case Condtion:
					if (!conditionBundles.isEmpty())
					{
						result = conditionBundles;
					}

					break;
				case Params:
					if (!paramBundles.isEmpty())
					{
						result = paramBundles;
					}

					break;
				case ErrorStatistics:
					if (!errorBundles.isEmpty())
					{
						result = errorBundles;
					}

					break;
				case ChannelBits:
					if (!channelBitBundles.isEmpty())
					{
						result = channelBitBundles;
					}

					break;
				case Pvc:
					result = pvcBundles;

					break;
				default:
					break;
			}
		}

		return result;
	}

	/* 关闭连接并清空线程
	 *
	 * @see com.ralvivan.PhyOperator#stop()
	 */
	@Override
	public void stop() {
		LogUtil.warn(logTag,"closeServer");
		// Interrupts the init, clock and commander threads; each PollTask loop calls its stop() as
		// it exits, and ModemCommander's stop clears every poller's data.
		if (initThread != null && !initThread.isInterrupted()) {
			initThread.interrupt();
			initThread = null;
		}
		if (clockTask != null)
        {
            clockTask.stopThread();
        }
	  	if (commander != null)
        {
           commander.stopThread();
        }
        if (modem != null)
        {
          // Takes the instance monitor that sendCommand holds, so "quit" is not sent during a
          // command; the channel is closed even if "quit" throws.
          synchronized (this)
          {
          try
          {
              modem.interact("quit",500);
          }
          catch (InterruptedException e)
          {
              e.printStackTrace();
          }
          catch (IOException e)
          {
              e.printStackTrace();
          }
           
          modem.close();
          }
        }
	}

	/** Reports InitError "Login fault" and closes the modem channel. */
	private void reportLoginFault()
	{
		// Posts the init-error report, then closes the channel, so modem must be non-null when
		// this is called.
		sendMessage(16843009L,
				ModemTypes.DataType2.Report.getValue(),
				ModemTypes.ReportStatus.InitError.getValue(),
				new MultiException("Login fault", "").toBundles());
		modem.close();
	}

	/**  初始化Modem.
	 *
	 * @return true, if successful
	 */
	public boolean initServer()
	{
		
		// InitJustStart is reported first, so the handler sees the start even when connect fails.
		sendMessage(
		        16843009L,
                ModemTypes.DataType2.Report.getValue(),
                ModemTypes.ReportStatus.InitJustStart.getValue(),
                null);
		   // A fresh Broadcom channel replaces any earlier one and is closed before connect is
		   // tried.
		   modem = ModemChannel.forType("Broadcom");
            modem.close();

           
            try
            {
                
            	// A false result or any exception other than an interrupt reports the login fault
            	// and ends init with false; an interrupt ends it with false and no report.
            	if (!modem.connect()/*创建、打开会话，并登录。*/)
                { //登录失败，因此不能打开。
                    
                    reportLoginFault();
                    return false;
                }
                
				}
				catch (InterruptedException e) {
					
					e.printStackTrace();
					LogUtil.info(logTag, "initSocket:PhyServer初始化线程检测到Interrupt，退出" );
					return false;
				} catch (Exception e) {
		            e.printStackTrace();
		            reportLoginFault();
		            return false;
				}
				
				 if (modem == null) {

                    /*初始化失败*/
                    sendMessage(
                            16843009L,
                            ModemTypes.DataType2.Report.getValue(),
                            ModemTypes.ReportStatus.InitError.getValue(),
                            new MultiException("Xdsl init fault,reason unknown", "").toBundles());

                    return false;
                }

			    // Only after a successful connect are the clock and commander threads started,
			    // each only if it is not already running.
			    sendMessage(16843009L,
			            ModemTypes.DataType2.Report.getValue(),
			            ModemTypes.ReportStatus.InitSuccess.getValue(), null);

				if (!clockTask.isRunning())
                {
                    clockTask.startThread();
                }

			    if (!commander.isRunning())
                {
                    commander.startThread();
                }
               return true;

	}
	/* 主要运行函数
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		// Runs on the init thread: resets the parser factory, makes the commander do its full
		// first pass again, zeroes the activation count and clears the pollers' data before
		// connecting.
		DslInfoFactory.reset();

        commander.firstRun = true;

        commander.needsRefresh = true;

        commander.lastCondition = false;

        pvcTask.pending = true;

        activationCount = 0;

       
        pvcTask.stop();

        conditionTask.stop();

        channelBitsTask.stop();

        paramsTask.stop();

        initServer();
		
	}

	/*设置handler
	 *
	 * @see com.ralvivan.PhyOperator#setHandler(android.os.Handler)
	 */
	@Override
	public void setHandler(Handler handler) {
		
		 this.handler = handler;
		 // If no singleton exists yet, this creates one with the new handler; every call also
		 // resets DslInfoFactory.
		 PhyServer.getInstance(handler,modem);
	}
	
	/**  Singleton instance of PhyServer. */
    private static PhyServer instance;

    /**
     * Gets the instance.
     *
     * @param handler the handler
     * @param modem the modem channel
     * @return the instance
     */
    public static PhyServer getInstance(Handler handler, ModemChannel modem)
    {
        // The first call creates the instance with its handler; later calls keep the existing
        // instance and its handler but still reset DslInfoFactory.
        if (instance == null)
        {
            instance = new PhyServer(handler);
        }
        DslInfoFactory.reset();
        return instance;
    }

	

    /** copies the maps into the bundles and stores the activation count in the first bundle. */
    private void fillBundles(List<Map<String,Object>> maps, List<Bundle> bundles)
    {
        // Used for condition data: after copying, the first bundle also gets the current
        // activation count under the activated-times key from ModemTypes' param table, so a count
        // of 2 is stored as "2".
        if (null == bundles)
        {
            return;
        }

        copyMaps(maps, bundles);
        // An empty result is only logged, and no count is stored.
        if (0 == bundles.size())
        {
            Log.v(logTag, "LB.SIZE  =   0((((((((((((((((");
        }
        else
        {
            if (null != bundles.get(0))
            {
                String keyActivedTimes = ModemTypes.DslParams.ParamTable.activedTimesNames[ModemTypes.DslParams.ParamTable.ActivedTimesParam.idActivedTimes
                        .ordinal()];

                bundles.get(0).putString(keyActivedTimes, String.valueOf(activationCount));

            }

        }
    }

    /**
     * 二级模块  Channel Bit信息轮询线程 .
     */
    public class ChannelBitsTask extends PollTask {
    	
        /**
         * Bits are fetched only while the condition object reports showtime; otherwise the results
         * are emptied. If no condition object exists, the previous bundles are kept. A ChannelBits
         * message is posted in every case.
         */
        @Override
        public void start() throws InterruptedException, IOException
        {
            synchronized (lock)
            {
                // Uses the default 5000 ms interval, so bits are fetched at most once per 5 s; the
                // sleep happens on whichever thread calls start, here the commander's.
                throttle();

                // May be null, in which case nothing is fetched or cleared.
                ModemCondition mCondition = (ModemCondition)DslInfoFactory.get(DslInfoFactory.DslInfoType.idDslConfig);
                
                BitsTable mBitsTable = (BitsTable)DslInfoFactory.
                        createInfo("adsl info --Bits", channelBitMaps);

                if (null != mCondition)
                {
                    if (mCondition.isShowtime())
                    {

                        if (true == sendCommand("adsl info --Bits",
                                "adsl info --Bits", channelBitMaps,
                                1000))
                        {
                            LogUtil.debug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^发送过要BIT图的命令\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                        }
                        else
                        {
                            LogUtil.debug(tag, "^^^^^^^^^^^^^^^^^^^^^^^^要BIT图的命令没有发送成功\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            // A failed send empties the map list, so the bundles copied next are
                            // empty rather than stale.
                            channelBitMaps.clear();
                        }

                        copyMaps(channelBitMaps, channelBitBundles);

                    }
                    else
                    {
                        channelBitMaps.clear();
                        copyMaps(channelBitMaps, channelBitBundles);

                    }

                }

                sendMessage(16843009L,
                        ModemTypes.DataType2.ChannelBits.getValue(),
                        0L,
                        channelBitBundles);

            }

        }

        @Override
        protected void stop()
        {
            channelBitMaps.clear();
            channelBitBundles.clear();
        }
    };


    /**
     * 二级模块 Params 信息轮询线程 . 解析 adsl info --stats 的返回内容
     */
   public class ParamsTask extends PollTask {
     
        /**
         * Parses the stats output saved by the condition poller. Nothing happens until statsLines
         * exists, and output containing a lock-failure line or any empty line is skipped, which
         * leaves the earlier params in place and posts nothing.
         */
        @Override
        public void start() throws InterruptedException, IOException
        {
            synchronized (lock)
            {
                if (statsLines != null
                        && !statsLines.contains("Could not run command due to lock failure")
                        && !statsLines.contains(""))
                {
                    LogUtil.debug(tag, "PHY开始解析－－－－－0");
                    DslInfoFactory.createInfo("adsl info --stats", 
                            paramMaps)
                            .parse(statsLines);
                    
                    LogUtil.debug(tag, "PHY开始解析－－－－－1");
                    copyMaps(paramMaps, paramBundles);
                    LogUtil.debug(tag, "PHY开始解析－－－－－2");
                    sendMessage(16843009L,
                            ModemTypes.DataType2.Params.getValue(),
                            0L, paramBundles);
                    LogUtil.debug(tag, "PHY开始解析－－－－－3");
                }
            }
        }

        @Override
        protected void stop()
        {
            paramMaps.clear();
            paramBundles.clear();
        }
    };

    /**
     * 二级模块condition信息轮询线程 .
     */
    public class ConditionTask extends PollTask {
        
        /**
         * Sends the stats command with a 2000 ms timeout and parses it as condition data. On
         * success the bundles get the activation count and are posted; on failure only the map
         * list is cleared, so the bundles keep their last values and nothing is posted.
         */
        @Override
        public void start() throws InterruptedException, IOException
        {
            synchronized (lock)
            {
                if (true == sendCommand("adsl info --stats",
                        "BROADCOM_COMM_DSL_MODEM_CONDITION", conditionMaps,2000))
                {
                    LogUtil.debug(tag, "cONFIG开始－－－－－0");
                    fillBundles(conditionMaps, conditionBundles);
                    LogUtil.debug(tag, "cONFIG开始－－－－－1");
                    notifyCondition();
                }
                else
                {
                	Log.e(tag,"adsl info --stats    命令没有收到猫的返回数据！");
                    conditionMaps.clear();
                }
            }
        }

        
        public void notifyCondition()
        {
            sendMessage(16843009L,
                    ModemTypes.DataType2.Condtion.getValue(),
                    0L, conditionBundles);
        }

        @Override
        protected void stop()
        {
            conditionMaps.clear();
            conditionBundles.clear();
        }
    };

    /**
     * 二级模块   xDSL Errors  信息轮询线程. 解析 adsl info --stats 的返回内容 .
     */
    public class ErrorTask extends PollTask {
       
        /**
         * Reuses the last stats output saved by sendCommand, so error data is only as fresh as the
         * last usable stats command, and it is posted on every call.
         */
        @Override
        public void start() throws InterruptedException, IOException
        {
            synchronized (lock)
            {
                LogUtil.debug(tag, "Err开始解析－－－－－0");
                DslInfoFactory.createInfo("BROADCOM_COMM_DSL_ERR", errorMaps)
                        .parse(statsLines);
                LogUtil.debug(tag, "Err开始解析－－－－－２");
                copyMaps(errorMaps, errorBundles);
                LogUtil.debug(tag, "Err开始解析－－－－－３");
                sendMessage(16843009L,
                        ModemTypes.DataType2.ErrorStatistics.getValue(),
                        0L, errorBundles);
                LogUtil.debug(tag, "Err开始解析－－－－－４");
            }
        }

        @Override
        protected void stop()
        {
            errorMaps.clear();
            errorBundles.clear();
        }
    };

   private class ClockTask extends PollTask {
       
        
        /**
         * Zero means not started; startThread resets it so elapsed time counts from each restart.
         */
        long startTime;

        long elapsedMs = new Long(0);

        
        public ClockTask() {
            super();
            // Throttling to 1000 ms gives one time message per second.
            intervalMs =  1000;
            this.tag = "ThreadModemClock";
           
        }

        
        @Override
        public void start() throws InterruptedException
        {
            if (0 == startTime)
            {
                startTime = SystemClock.elapsedRealtime();

            }

           
            throttle();

            // Sent as the message's arg2 after narrowing to int; a start at 10000 ms and a current
            // reading of 13000 ms give 3000.
            elapsedMs = Long.valueOf(SystemClock.elapsedRealtime()) - startTime;

            sendMessage(16843009L,
                    ModemTypes.DataType2.Time.getValue(),
                    elapsedMs, null);
        }

        @Override
        public boolean stopThread()
        {

            return super.stopThread();
        }

        @Override
        public Thread startThread()
        {
            // Interrupts any running clock thread first; super.startThread starts a new thread
            // only when isRunning reports false.
            stopThread();
            startTime = 0;
            return super.startThread();
        }
    }


    /**
     * 二级模块  Pvc信息轮询线程 . 采集 Modem PVC
     */
    private class PvcTask extends PollTask {
        
        private long intervalMs2 = 10000;

        /**
         * True while a PVC fetch is due. start clears it and sets it again only after a failure
         * while ModemTypes.counter is below 5, so fetches stop after a success or once that shared
         * counter reaches 5; stop() and run() set it back to true.
         */
        boolean pending = true;

       
        @Override
        public void start() throws InterruptedException
        {

            if (pending)
            {
                pending = false;

                // 若没有达到间隔时间，就一直等到达到为止
                throttle();

                
                LogUtil.debug(tag, "************************开始wan show");

                boolean succeed = fetchPvc();
                // With the counter at 4, a failed fetch sets pending and raises the counter to 5,
                // so the next call after that fetch does nothing.
                if ((!succeed) && ModemTypes.counter < 5)
                {
                    pending = true;
                    ModemTypes.counter++;
                }
                else
                {
                    if ((ModemTypes.counter < 5) && (succeed))
                    {
                        suspended = false;
                    }
                }

               
                LogUtil.debug(tag, "************************完成wan show");

            }

        }

        @Override
        protected void stop()
        {
            pvcMaps.clear();
            pvcBundles.clear();

            pending = true;
            pvcRetries = 3;
        }

        /**
         * Fetch pvc.
         *
         * @return true, if successful
         */
        public boolean fetchPvc() throws InterruptedException
        {
            // Sends "wan show" with a 2000 ms timeout and returns true only if it parsed into at
            // least one map, which is then copied and posted. A failed send clears the maps, an
            // empty result returns false without touching the bundles, and an IOException clears
            // both maps and bundles.
            boolean success = false;

            synchronized (lock)
            {
                try
                {

                    success = sendCommand("wan show",
                            "wan show", pvcMaps,2000);
                    
                    LogUtil.debug(tag, "mresultModemPvc.size()==" + pvcMaps.size());
                    if (false == success)
                    {
                        pvcMaps.clear();
                        return false;
                    }
                    if (0 == pvcMaps.size())
                    {
                        return false;
                    }

                    copyMaps(pvcMaps, pvcBundles);

                    LogUtil.verbose("PVC--------", "mresultModemPvc" + pvcMaps);
                    sendMessage(16843009L,
                            ModemTypes.DataType2.Pvc.getValue(),
                            0L, pvcBundles);

                    return true;
                }
               
                catch (IOException e)
                {
                    e.printStackTrace();

                    pvcMaps.clear();

                    copyMaps(pvcMaps, pvcBundles);

                }
            }

            return success;
        }

   }

    /**
     * ModemCommander，just for running all other pollers.
     */
    private class ModemCommander extends PollTask {
       
        /**
         * Showtime state from the previous cycle; a change to showtime raises activationCount.
         */
        boolean lastCondition = false;

        /**
         * Makes initOnce do its full pass once; run() sets it back to true on every restart.
         */
        boolean firstRun = true;

        boolean needsRefresh = true;

        
        public ModemCommander() {
            super();
            // Pacing for the commander's throttle calls.
            intervalMs = 3000;
            this.tag = "ModemCommander";
        }

       
        @Override
        public void start() throws InterruptedException
        {
            runCycle();
        }

        public void runCycle() throws InterruptedException
        {
            try
            {
                // Each cycle throttles twice, and the second call waits a further full interval
                // after the first, so with 3000 ms consecutive cycles start at least 6 s apart.
                throttle();

                LogUtil.debug(tag, "Modem Dsl Pvc runonceall");

                initOnce();

                throttle();

                pvcTask.start();

                // When suspended, the cycle ends after the PVC step and no DSL data is polled.
                if (suspended)
                {
                    return;
                }

                conditionTask.start();

                // Reads the showtime state just parsed into conditionMaps; this needs createInfo
                // to return a ModemCondition for that type.
                ModemCondition condition = (ModemCondition)DslInfoFactory.createInfo(
                        "BROADCOM_COMM_DSL_MODEM_CONDITION",conditionMaps);

                boolean currentCondition = condition.isShowtime();

                // Going from false to true sets lastCondition to true and raises activationCount,
                // for example from 1 to 2; going from true to false only records the new state.
                if (currentCondition != lastCondition)
                {
                    needsRefresh = true;
                    if (true == currentCondition)
                    {
                        activationCount++;
                        LogUtil.debug(tag, "激活次数加1");
                    }

                    lastCondition = currentCondition;
                }

                LogUtil.debug(tag, "Modem Dsl Config");

                // Params and errors reuse the stats output just fetched by conditionTask, so they
                // must stay after it.
                paramsTask.start();
                LogUtil.debug(tag, "Modem Dsl Param");

                errorTask.start();
                LogUtil.debug(tag, "Modem Dsl ErrorCode");

                channelBitsTask.start();
                LogUtil.debug(tag, "Modem Dsl ChannelBit");

            }
           
            catch (IOException e)
            {
                // An IOException from any step clears PVC data, posts a RunningError report unless
                // the thread was already interrupted, then sets the interrupt flag so PollTask.run
                // leaves its loop and calls stop, which clears every poller's data.
                e.printStackTrace();
                pvcMaps.clear();

                if (!Thread.currentThread().isInterrupted()) 
                { //don't notify of interruption
                	sendMessage(16843009L,
                            ModemTypes.DataType2.Report.getValue(),
                            ModemTypes.ReportStatus.RunningError.getValue(),
                            new MultiException("Running Error detected", e).toBundles());
                }
                Thread.currentThread().interrupt();
            }
        }

        // 第一次下命令要轮询的模块
        private void initOnce() throws InterruptedException, IOException
        {
            // The first pass polls condition, params and PVC, seeds lastCondition from the parsed
            // condition, counts an initial showtime as one activation, then polls errors and
            // channel bits. The later cycle in runCycle polls condition again but does not count
            // that showtime twice, since lastCondition already matches.
            if (firstRun)
            {

                conditionTask.start();

                paramsTask.start();

                pvcTask.start();

                ModemCondition condition = (ModemCondition)DslInfoFactory.createInfo(
                        "BROADCOM_COMM_DSL_MODEM_CONDITION", conditionMaps);

                lastCondition = condition.isShowtime();

                if (true == lastCondition)
                {
                    activationCount++;
                    LogUtil.debug(tag + "第一次", "激活次数加1");
                }

                errorTask.start();

                channelBitsTask.start();

                firstRun = false;
            }

        }

        @Override
        protected void stop()
        {
            paramsTask.stop();

            errorTask.stop();

            channelBitsTask.stop();

            pvcTask.stop();

            conditionTask.stop();
        }
    };


	/**
	 * Base for the poll loops: run calls start repeatedly until the thread is interrupted, each
	 * start paces itself through throttle, and stop() is the cleanup hook called on exit. The
	 * commander also calls the other tasks' start and stop directly on its own thread, without
	 * using their run.
	 */
	abstract class PollTask implements Runnable
	{
		protected String tag = "BroadcomModemAbstrace";

		protected long intervalMs = 5000;

		long lastRunMs = 0;

		public Thread thread = null;

		ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();

		ArrayList<Bundle> bundles = new ArrayList<Bundle>();

		@Override
		public void run()
		{
			LogUtil.warn(tag, tag + "is Startings now");
			// An IOException is only printed and the loop goes on; an InterruptedException or a
			// set interrupt flag ends the loop and calls stop().
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					if (!Thread.currentThread().isInterrupted())
					{
						LogUtil.debug(tag, tag + "::runOnce");

						start();
						continue;

					}
					else
					{
						LogUtil.debug(tag, tag + "::run isInterrupted，退出");
						stop();
						return;
					}

				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					LogUtil.debug(tag, tag + "::run 收到中止线程的信号，退出");
					stop();
					return;

				}
				catch (IOException e)
				{
					e.printStackTrace();
					LogUtil.debug(tag, tag + "::run 异常 " + e.getMessage());
					continue;
				}

			}

			stop();
			LogUtil.debug(tag, tag + "::run 执行完毕，退出");
		}

		protected void stop()
		{
		}

		/**
		 * Throttle.
		 *
		 * @throws InterruptedException the interrupted exception
		 */
		protected void throttle() throws InterruptedException
		{
			// The flag is checked before and after the sleep, so a pending interrupt ends the task
			// even when no sleep is needed.
			if (Thread.currentThread().isInterrupted())
			{
				throw new InterruptedException();
			}

			long currentMs = new Date().getTime();

			long elapsedMs = currentMs - lastRunMs;

			// With a 3000 ms interval and 1200 ms since the last run, this sleeps 1800 ms; while
			// lastRunMs is 0 the elapsed time is the whole epoch time, so the first call never
			// sleeps.
			if (elapsedMs < intervalMs) // rate limit
			{
				Thread.sleep(intervalMs - elapsedMs);

			}

			// The timestamp is taken after any sleep, so the next interval is measured from the
			// end of this throttle, not from the end of the work.
			lastRunMs = new Date().getTime();

			if (Thread.currentThread().isInterrupted())
			{
				throw new InterruptedException();
			}

		}

		public abstract void start() throws InterruptedException, IOException;

		public Thread startThread()
		{
			LogUtil.debug(tag, tag + "::runAsThread");
			Exception stack = new Exception();
			stack.printStackTrace();

			// Starts nothing if the current thread is still alive, and returns either the existing
			// thread or the new one.
			if (!isRunning())
			{
				thread = new Thread(this, tag);
				thread.start();
			}

			return thread;
		}

		public boolean isRunning()
		{
			return ((null != thread) && (thread.isAlive()));
		}

		public boolean stopThread()
		{
			LogUtil.debug(tag, tag + "::StopThisThread as below");
			Exception stack = new Exception();
			stack.printStackTrace();
			// Only sends an interrupt and does not wait for the thread to end; it returns true in
			// every case.
			if (null != thread && (thread.isAlive()))
			{
				thread.interrupt();
			}

			return true;
		}

	}


}
