package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.ShellRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

 //ZebraSE4710
public final class BarcodeScannerZebraWorker implements ScannerDevice
{
    private final ScannerHelper driver                              = ScannerHelper.getInstance();
    private boolean initialized                                     = false;;//锁定扫描头的标志

    /* 保存扫描条码结果的队列，在未调用扫描函数时也有结果加入 */
    private final ArrayBlockingQueue<ZebraBarcode> receivedQueue    = new ArrayBlockingQueue<ZebraBarcode>(1000, true);
    
    private final ArrayBlockingQueue<ScanMessage> responseQueue     = new ArrayBlockingQueue<ScanMessage>(1000, true);

    private static final class ScanMessage
    {
        private int code;
        private byte[] payload;
    }

    public static final class ZebraBarcode extends StBarcodeScanner.BarcodeScannerModelK.BsmkBarcode implements ScannerDevice.ImageData
    {
        private byte[] barcodeBytes;
        private byte[] decodedImage;

        @Override
        public byte[] getBarcodeBytes()
        {
            return getData();
        }

        @Override
        public byte[] getData()
        {
            return this.barcodeBytes == null ? null : this.barcodeBytes.clone();
        }

        @Override
        public boolean isDecodedImageAttached()
        {
            return decodedImage != null;
        }

        @Override
        public byte[] getDecodedImage()
        {
            return this.decodedImage == null ? null : this.decodedImage.clone();
        }

        @Override
        public String toString()
        {
            return "BarcodeZebraSE4710:  " + //
                    "barcodeBytes:" + ByteUtils.toHexString(getData()) + //
                    " isDecodedImageAttached:" + isDecodedImageAttached();
        }
    }

    private final ScannerHelper.ScanListener driverCallback = new ScannerHelper.ScanListener()
    {
        @Override
        public void onBarcodeReceived(byte[] barcode)
        {

                if (DebugLogger.isEnabled())
                    DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "onBarcodeReceived " + new String(barcode));

                final ZebraBarcode newBarcode = new ZebraBarcode();

                newBarcode.barcodeBytes = barcode;

                if (!receivedQueue.offer(newBarcode))
                {
                    receivedQueue.poll();

                    receivedQueue.offer(newBarcode);
                }

        }

        @Override
        public void onMessageReceived(int code, byte[] data)
        {

            if (DebugLogger.isEnabled())
                DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "onMessageReceived:" + code + ": " + new String(data));

            if (code == ScannerHelper.MSG_ID_BARCODE_RCV)
            {
                try
                {
                    final ZebraBarcode newBarcode = new ZebraBarcode();

                    newBarcode.barcodeBytes = data;

                    receivedQueue.put(newBarcode);
                }
                catch (InterruptedException e)
                {
                    if (DebugLogger.isEnabled())
                        e.printStackTrace();
                }
            }

            else
            {
                try
                {
                    final ScanMessage message = new ScanMessage();

                    message.code = code;

                    message.payload = data;

                    responseQueue.put(message);
                }
                catch (InterruptedException e)
                {
                    if (DebugLogger.isEnabled())
                        e.printStackTrace();
                }
            }

        }

        @Override
        public void onStateChange(String state)
        {
            if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "onStateChange: " + state);
        }
    };
    
    
    
    protected int productId;
	protected int vendorId;
	protected int modelCode;
    
	 @Override
		public ScannerDevice.ImageData scan() throws InterruptedException
		{
			
			return pollBarcode();
		}
	BarcodeScannerZebraWorker(int productId,int vendorId,int modelCode)
	{
		this.productId=productId;
		this.vendorId=vendorId;
		this.modelCode=modelCode;
	}
	
    @Override
    public synchronized boolean init() throws InterruptedException
    {
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "init:begian");

        if (initialized) throw new IllegalStateException();

        boolean result;
        Set<ProductSdk.ModuleType> escape = ProductSdk.getInstance().getScannerDevice().acquire();
        if (escape.size() != 0)
        {
            for (ProductSdk.ModuleType moduleType : escape)
            {
                if (DebugLogger.isEnabled())
                    DebugLogger.logDebug("BarcodeScannerModuleWorkerZebraSE4710", "冲突的功能为：" + moduleType);
            }
            result = false;
        }
        else
        {
            if (DebugLogger.isEnabled())
                DebugLogger.logDebug("BarcodeScannerModuleWorkerZebraSE4710", "冲突的功能 没有被发现");
            BarcodePowerDownFacade.PowerDownDelayFacade.getInstance().cancelPowerDownDelay();
            result = driver.lock();//锁定扫描头
            initialized = result;
            if (result)
            {
                receivedQueue.clear();
                driver.setListener(driverCallback);

				ImageFileCleaner.deleteImageFile();

            }
            else
            {
                ProductSdk.getInstance().getScannerDevice().release();
            }
            if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "init:over");
        }

        return result;
    }

    /***********************************配置参数*******************************************/
    public synchronized boolean setParameter(int paramId, int paramValue)
    {

        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "init:begian");

        if (!initialized) throw new IllegalStateException();

        responseQueue.clear();
        driver.setParam(paramId, paramValue);//设置扫描参数

        ScanMessage response;

        try
        {
            response = responseQueue.poll(1000, TimeUnit.MILLISECONDS);

            if (response == null)
            {
                return false;
            }
        }
        catch (InterruptedException e)
        {
            if (DebugLogger.isEnabled()) e.printStackTrace();

            Thread.currentThread().interrupt();

            return false;
        }

        if (response.code != 670)
        {
            return false;
        }

        if (!new String(response.payload).toUpperCase().contains("setparam success".toUpperCase()))
        {
            return false;
        }
        else
        {
            if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "setParameter: item:" + paramId + " value:" + paramValue);
        }

        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "init:over");

        return true;
    }

    @Override
    public synchronized void clearReceived()
    {
        receivedQueue.clear();
    }

    
    
    @Override
    public synchronized void startScan() throws IllegalStateException
    {
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "startScan:begin");

        if (!initialized) throw new IllegalStateException();
        driver.startScan(0);
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "startScan:over");
    }

    public ZebraBarcode pollBarcode() throws InterruptedException
    {
        ZebraBarcode mReceivedData = this.receivedQueue.poll(3000, TimeUnit.MILLISECONDS);
        if (mReceivedData != null)
        {
            if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "mReceivedData.poll:" + mReceivedData);
        }
        return mReceivedData == null ? null : mReceivedData;
    }

    @Override
    public synchronized void stopScan() throws IllegalStateException
    {
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "untrig:begain");
        if (!initialized) throw new IllegalStateException();
        driver.stopScan();
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "untrig:over");
    }

    @Override
    public synchronized void uninit()
    {
        if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "uninit:begain");
        if (initialized)
        {
            driver.stopScan();
    		BarcodePowerDownFacade.PowerDownDelayFacade.getInstance().delayPowerDown();
            driver.release();
            initialized = false;
            ImageFileCleaner.deleteImageFile();
            ProductSdk.getInstance().getScannerDevice().release();
            if (DebugLogger.isEnabled()) DebugLogger.logVerbose("BarcodeScannerModuleWorkerZebraSE4710", "uninit:over");
        }
    }

	@Override
	public ScannerDevice.ScannerState getState()
	{
        return this.initialized?ScannerDevice.ScannerState.Inited:ScannerDevice.ScannerState.Uninited;
	}
	@Override
	public StBarcodeScanner.BarcodeScannerModel getModel()
	{
		return StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelK;
	}
	
    private static final class ImageFileCleaner
    {
        public static void deleteImageFile()
        {
            File file = new File("/data/xt_img.jpg");

            if (file.exists() && file.length() != 0)
            {
                if (DebugLogger.isEnabled())
                    ShellRunner.runCommand("cp /data/xt_img.jpg /data/xt_img2.jpg ");

                try
                {
                    new FileOutputStream("/data/xt_img.jpg").close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    ShellRunner.runCommand("rm /data/xt_img.jpg");
                }
            }
        }
    }
}
