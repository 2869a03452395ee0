/*
 * Finds devices on the local Wi-Fi network over UDP and, when given network credentials, keeps
 * calling Cooee.send while listening for devices that announce themselves. startScan runs an
 * RxJava interval that broadcasts a text probe to SCAN_PORT every 500 ms through scanInLan, and
 * passes each batch of parsed replies to the ScanListener on the main thread. It also calls
 * startAirkiss, which, when ssid, password and airkissCount are set, starts a sending thread and a
 * thread that repeatedly binds the configured local port to read announcements for up to 90
 * seconds. Every receive path applies the same random filter, then hands accepted devices to
 * connectIfNotConnected. stopScan stops the interval, signals both threads through stopRequested
 * and clears the refused-device list.
 */
package com.ralreren.geneliveman.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.broadcom.cooee.Cooee;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 扫描liveman设备的相关逻辑
 */
public class LMLanScanner {

    private static final String       LOG_TAG                = "LMLANScanner";
    /**
     * Destination port of the broadcast probe; replies are read on the probe socket itself, so
     * they must come back to that socket's own port.
     */
    public static final int           SCAN_PORT              = 17890;
    private Context                   context;
    private Subscription    scanSubscription;
    private Subscription    sendSubscription;
    /**
     * Set by startScan and cleared by stopScan; while true, further startScan calls return at
     * once.
     */
    private boolean                   scanning;
    private ScanListener              listener;
    /**
     * When false, replies are still reported, but connectIfNotConnected opens no connection.
     */
    private boolean                   autoConnect            = true;
    public static final String        ACTION_FOUND_DEVICE    = "com.ralreren.geneliveman.wifi.ACTION_FOUND_DEVICE";

    String                            ssid;
    String                            password;
    final int                         waitMillis             = 1000;
    /**
     * Time limit for both the Cooee sending thread and listenUdpLoop, measured from the moment
     * each starts: 90 s, or 90000 ms.
     */
    public static final int           SEND_TIMEOUT_SECONDS = 90;
    /**
     * Reply filter: when null every parsed device is accepted; otherwise only devices whose
     * getRadom() equals it, so a device with a null value is rejected.
     */
    String                            random                 = null;
    /**
     * Passed to Cooee.SetPacketInterval before each sending thread is started.
     */
    int                               packetInterval         = 5;
    /**
     * Local UDP port that listenUdp and listenUdpLoop bind to; 0 or less turns both listeners off.
     */
    int                               port                   = 0;
    /**
     * Passed on to Cooee.send; a value of 0 makes isConfigured false, so startAirkiss does
     * nothing.
     */
    int                               airkissCount           = 0;
    /**
     * Incremented by the sending thread and by listenUdp; listenUdp sends only while it is below
     * 20, and the scan subscriber's onCompleted and onError reset it to 0.
     */
    int                               sendCount = 0;
    Thread                            airkissThread          = null;
    /**
     * Polled by the sending thread and listenUdpLoop between iterations; startAirkiss resets it to
     * false and stopScan sets it to true.
     */
    boolean                           stopRequested          = false;
    /**
     * Devices whose connection was refused; connectWifi skips any device it contains, and stopScan
     * clears it, so a refused device is tried again on the next scan.
     */
    private List<LMDevice>            foundDevices           = new ArrayList<LMDevice>();

    private boolean                   pending;

    WifiManager.MulticastLock multicastLock;

    public LMLanScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
        multicastLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
    }

    /**
     * Same as the two-argument constructor, but with the reply filter already set.
     */
    public LMLanScanner(Context context, ScanListener listener, String random) {
        this.random = random;
        this.context = context;
        this.listener = listener;
        multicastLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
    }

    public void setAirkissCount(int count) {
        this.airkissCount = count;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * 开始扫描Liveman设备 发送扫描UDP消息，Liveman返回IP
     */
    public void startScan() {
        if (scanning)
            return;

        // One subscription runs one probe-and-collect round; retry resubscribes up to 60 times if
        // that round signals an error.
        final Observable<List<LMDevice>> scanObservable = Observable.create(new Observable.OnSubscribe<List<LMDevice>>() {
                    @Override
                    public void call(Subscriber<? super List<LMDevice>> subscriber) {
                        scanInLan(subscriber);
                    }
                }).retry(60L);

        // Each 500 ms tick subscribes scanObservable afresh and merges its result list into this
        // stream. Lists arrive on the main thread, so listener calls made here run there.
        scanSubscription = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<LMDevice>>>() {
                    @Override
                    public Observable<List<LMDevice>> call(Long aLong) {
                        return scanObservable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LMDevice>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(LOG_TAG, "onCompleted: ");
                        if (listener != null) {
                            listener.onScanFinished();
                        }
                        sendCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(LOG_TAG, "onError: ");
                        e.printStackTrace();

                        if (listener != null) {
                            listener.onScanFinished();
                        }
                        // Reset here as well as in onCompleted, so the next scan's listenUdp can
                        // send up to 20 times again.
                        sendCount = 0;
                    }

                    @Override
                    public void onNext(List<LMDevice> lmDevices) {
                        Log.d(LOG_TAG, "onNext: " + lmDevices.toArray().toString());
                        if (listener != null) {
                            listener.onDevicesFound(lmDevices);
                        }
                    }
                });
        // The flag is set after the subscription is created and before the sending and listening
        // threads start.
        scanning = true;
        startAirkiss();
    }

    /**
     * Uses a Handler bound to the calling thread's Looper, so it must be called from a thread that
     * has one, such as the main thread. stopScan runs delay milliseconds later even if a scan was
     * already running.
     */
    public void scanThenStop(int delay){
        startScan();
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                stopScan();
            }

        }.sendEmptyMessageDelayed(0,delay);
    }

    public void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }

    /**
     * Runs one probe round on an io thread and reports on the main thread. It does not set
     * scanning or start the sending threads, and errors are dropped.
     */
    public void scanOnce(){
        Observable.create(new Observable.OnSubscribe<List<LMDevice>>() {
            @Override
            public void call(Subscriber<? super List<LMDevice>> subscriber) {
                scanInLan(subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<LMDevice>>() {
            @Override
            public void onCompleted() {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(List<LMDevice> lmDevices) {
                if (listener != null) {
                    listener.onDevicesFound(lmDevices);
                }
            }
        });

    }

    /**
     * Sending and listening threads are not interrupted: they see stopRequested only at their next
     * loop check, which for listenUdpLoop can take up to roughly a second.
     */
    public void stopScan() {
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
            scanSubscription = null;
        }
        if (sendSubscription != null) {
            sendSubscription.unsubscribe();
            sendSubscription = null;
        }
        if(airkissThread != null){
            stopRequested = true;
        }
        foundDevices.clear();
        scanning = false;
    }

    /**
     * Sends the probe from an unbound socket, then reads replies for about 100 ms. With a 100 ms
     * socket timeout, a quiet network ends the loop through SocketTimeoutException, which is
     * caught, and the finally block still emits the list. When no broadcast address is found, the
     * subscriber receives no events at all.
     */
    public void scanInLan(Subscriber<? super List<LMDevice>> subscriber){
        String broadCastIP = getBroadcastIp();
        if(broadCastIP!=null) {
            Log.i(LOG_TAG,"scanLMInLAN: broadcastIp--->"+broadCastIP+",port="+ port+",radom="+this.random);
            DatagramSocket ds = null;
            DatagramPacket receivePacket = null;
            List<LMDevice> lmDevices = new ArrayList<LMDevice>();
            try {//可能会有异常
                ds = new DatagramSocket();
                ds.setBroadcast(true);
                // Bounds each receive call so the 100 ms reading window cannot block for longer.
                ds.setSoTimeout(100);
                String hello = "hello liveman";
                byte[] bytes=hello.getBytes();
                InetAddress groupIp = InetAddress.getByName(broadCastIP);
                DatagramPacket sendPacket=new DatagramPacket(bytes,0,bytes.length,groupIp,SCAN_PORT);
                ds.send(sendPacket);
                // Replies longer than 1024 bytes are cut to the buffer size before parsing.
                receivePacket = new DatagramPacket(new byte[1024], 1024);
                long time = System.currentTimeMillis();
                while (System.currentTimeMillis()-time<100){
                    ds.receive(receivePacket);
                    // The packet is reused, so only getLength() bytes of the current reply are
                    // decoded.
                    String receivePacketInfoStr = new String(receivePacket.getData(), 0, receivePacket.getLength());
                    Log.i(LOG_TAG,"scanLMInLAN: receivePacket="+receivePacketInfoStr+"radom="+LMLanScanner.this.random);
                    LMDevice receivePacketLMDevice=LMDevice.parseUdpMsg(receivePacketInfoStr);
                    Log.i(LOG_TAG, "scanLMInLAN: lmdevice=,"+receivePacketLMDevice+",");
                    if(receivePacketLMDevice!=null){
                        String deviceRadom = receivePacketLMDevice.getRadom();
                        if ((LMLanScanner.this.random == null)
                                || (LMLanScanner.this.random != null && LMLanScanner.this.random.equals(deviceRadom))) {//对random进行判断
                            onDeviceFound(receivePacketLMDevice);
                            // Connection attempts happen on this io thread as each reply arrives,
                            // before the batch reaches the listener.
                            connectIfNotConnected(receivePacketLMDevice);
                            // A device that replies more than once in the window is added once per
                            // reply.
                            lmDevices.add(receivePacketLMDevice);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // 无论接收是否超时，都返回已找到的设备
                subscriber.onNext(lmDevices);
                if(ds!=null){
                    ds.close();
                }
                subscriber.onCompleted();
            }
        }


    }

    private void onDeviceFound(LMDevice lmDevice) {

    }

    /**
     * Returns the broadcast address of the first address of the first non-loopback interface in
     * enumeration order, or null when every interface is loopback; an IPv6 first address yields
     * null as its broadcast.
     */
    public static InetAddress getBroadcastAddress() throws IOException {
        Enumeration<NetworkInterface> niEnum = NetworkInterface
                .getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if (!ni.isLoopback()) {
                InetAddress broadcast = ni.getInterfaceAddresses().get(0).getBroadcast();
                return broadcast;
            }
        }
        return null;
    }

    public String getBroadcastIp() {
        WifiManager myWifiManager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
        boolean wifi = myWifiManager.isWifiEnabled();
        if (wifi) {
            DhcpInfo myDhcp = myWifiManager.getDhcpInfo();
            WifiInfo wInfo = myWifiManager.getConnectionInfo();
            int maskIp = myDhcp.netmask;
            int myIpAddress = wInfo.getIpAddress();
            InetAddress address;
            try {
                address = InetAddress.getLocalHost();
                NetworkInterface ni = NetworkInterface.getByInetAddress(address);
                InterfaceAddress ia = ni.getInterfaceAddresses().get(0);
                int prefix = ia.getNetworkPrefixLength();
                int i = 1;
                int netarystr = -1;
                int j = 0;
                // i doubles on each pass, so the loop runs floor(log2(prefix))+1 times: a prefix
                // of 24 gives five passes and netarystr ends as -1 shifted left by 5. A prefix of
                // 0 gives no passes.
                while (i <= prefix) {
                    j++;
                    i <<= 1;
                    netarystr <<= 1;
                }
                int ip = myIpAddress;
                int netip = ip & netarystr;
                int broadcastip = netip | (~netarystr);
                byte ipRaw[] = new byte[4];
                // The low byte is taken first, turning the int's little-endian octet order into
                // dotted order.
                for (int k = 0; k < 4; k++) {
                    ipRaw[k] = (byte) ((ip >> 8 * k) & 0xFF);
                }
                // 最后一段置为255作为广播地址
                ipRaw[3] = -1;
                String bstIp = formatIp(ipRaw);
                Log.d(LOG_TAG, "getBroadcastIp: "+bstIp);
                return bstIp;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String toBroadcastIp(int myipaddress) {
        return new String((myipaddress & 0xff) + "." + ((myipaddress >> 8) & 0xff) + "." + ((myipaddress >> 16) & 0xff) + ".255");
    }

    /**
     * Masking with 0xFF turns signed bytes back into 0 to 255, so -1 prints as 255; any array not
     * of length 4 gives null.
     */
    private String formatIp(byte[] rawBytes) {
        int i = 4;
        StringBuilder ipAddressString = new StringBuilder();
        if(rawBytes.length==i){
            ipAddressString.append(rawBytes[0] & 0xFF).append('.');
            ipAddressString.append(rawBytes[1] & 0xFF).append('.');
            ipAddressString.append(rawBytes[2] & 0xFF).append('.');
            ipAddressString.append(rawBytes[3] & 0xFF);
        }else{
            return null;
        }

        return ipAddressString.toString();
    }

    /**
     * Same checks as connectIfNotConnected, but the autoConnect flag is ignored, so callers can
     * force a connection attempt.
     */
    public void handleDevice(LMDevice lmDevice){
        Log.d(LOG_TAG, "LMDevice= " + lmDevice);
        if(lmDevice!=null) {
            if (lmDevice.getMac() != null && lmDevice.getIp() != null) {
                boolean connected = LivemanWifiManager.getInstance().isConnected(
                        lmDevice.getMac());
                boolean connecting = LivemanWifiManager.getInstance().isConnecting(
                        lmDevice.getMac());
                Log.d(LOG_TAG, "wifiConnected= "+connected+" wifiConnecting="+connecting);
                if (!connected && !connecting) {
                    connectWifi(lmDevice);
                }
            }
        }
    }

    private void connectIfNotConnected(LMDevice device) {
        if (device != null && this.autoConnect) {
            if (device != null && device.getMac() != null && device.getIp() != null) {
                boolean connected = LivemanWifiManager.getInstance()
                        .isConnected(device.getMac());
                boolean connecting = LivemanWifiManager.getInstance().isConnecting(
                        device.getMac());
                Log.d(LOG_TAG, "wifiConnected= "+connected+" wifiConnecting="+connecting);
                // connectWifi runs only when both isConnected and isConnecting return false for this
                // MAC. The isConnecting call is made every time, whatever isConnected returned.
                if (!connected && !connecting) {
                    connectWifi(device);
                }
            }
        }
    }


    /**
     * A device with an empty IP, or one already in foundDevices, is only logged. Otherwise a
     * connection is requested, and a refusal listener records the device so later replies from it
     * do not trigger a new attempt. Membership depends on LMDevice equality.
     */
    private void connectWifi(LMDevice device) {
        if (!TextUtils.isEmpty(device.getIp()) && !foundDevices.contains(device)) {
            WifiApiConnection wifiClient = LivemanWifiManager.getInstance().connectApiServerByDevice(device);
            if(wifiClient != null){
                wifiClient.setOnConnecteRefuseListener(new WifiApiConnection.OnConnectRefuseListener() {
                    @Override
                    public void onConnectRefused(LMDevice device) {
                        if(!foundDevices.contains(device)){
                            foundDevices.add(device);
                        }
                    }
                });
            }
        }else {
            Log.d(LOG_TAG, "connectWifi:no ip or refuse device "+device);
        }
    }

    /**
     * On each call it may send once through Cooee, up to 20 sends counted in sendCount, then binds
     * port for one 100 ms reading window. Accepted devices go to the listener one at a time on the
     * calling thread. The subscriber argument receives nothing.
     */
    public void listenUdp(Subscriber<? super List<LMDevice>> subscriber) {
        if(ssid!=null && password != null && airkissCount !=0 && sendCount < 20){
            Log.i(LOG_TAG, "send airkiss "+sendCount);
            Cooee.send(ssid,password,airkissCount);
            sendCount++;
        }
        if(this.port > 0){
            DatagramSocket ds = null;
            try {
                try {
                    // Binding a fixed port fails if another socket, such as the listenUdpLoop
                    // thread, holds it; the inner catch then ends this call quietly.
                    ds = new DatagramSocket(this.port);
                    ds.setSoTimeout(100);
                    DatagramPacket receivePacket = new DatagramPacket(new byte[1024], 1024);
                    List<LMDevice> lmDevices = new ArrayList<LMDevice>();
                    Log.i(LOG_TAG,"scanLMInLANListen: port=" + this.port+",radmo="+LMLanScanner.this.random);
                    long beginTime = System.currentTimeMillis();
                    while (System.currentTimeMillis()-beginTime<100) {
                        ds.receive(receivePacket);
                        String receivePacketInfoStr = new String(
                                receivePacket.getData(),
                                0,
                                receivePacket
                                        .getLength());
                        Log.i(LOG_TAG,"scanLMInLANListen: port=" + this.port+",radmo="+LMLanScanner.this.random+"receivePacket="+receivePacketInfoStr);
                        LMDevice receivePacketLMDevice = LMDevice.parseUdpMsg(receivePacketInfoStr);
                        Log.i(LOG_TAG, "scanLMInLANListen: lmdevice="+receivePacketLMDevice);
                        if(receivePacketLMDevice!=null){
                            String deviceRadom = receivePacketLMDevice.getRadom();
                            if ((LMLanScanner.this.random == null)
                                    || (LMLanScanner.this.random != null && LMLanScanner.this.random.equals(deviceRadom))) {
                                onDeviceFound(receivePacketLMDevice);
                                connectIfNotConnected(receivePacketLMDevice);
                                lmDevices.add(receivePacketLMDevice);
                                if(listener!=null){
                                    List<LMDevice> devices = new ArrayList<>();
                                    devices.add(receivePacketLMDevice);
                                    listener.onDevicesFound(devices);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }finally {
                if(ds!=null){
                    ds.close();
                }
            }

        }

    }

    /**
     * onDevicesFound is called on the main thread by the scan subscriptions, but directly on
     * background threads by listenUdp and listenUdpLoop, so implementations must be ready for
     * both.
     */
    public interface ScanListener {
        public void onDevicesFound(List<LMDevice> lmDevices);
        public void onScanFinished();
    }

    /**
     * Does nothing unless isConfigured holds. A still-running sending thread is reused, but it
     * keeps the start time it was given, while a new listening thread is started on every
     * configured call.
     */
    public void startAirkiss() {

        final long startTime = System.currentTimeMillis();
        // Cleared before the alive check, so a thread still winding down after stopScan keeps
        // running under the new request.
        stopRequested = false;
        if (isConfigured()) {
            Cooee.SetPacketInterval(this.packetInterval);
            // A new sending thread is made once the previous one has ended.
            if(airkissThread == null || !airkissThread.isAlive()){
                airkissThread = new Thread() {
                    @Override
                    public void run() {
                        // Sends back to back with no sleep, for 90 s from the startAirkiss call or
                        // until stopRequested is set.
                        while (System.currentTimeMillis() - startTime < SEND_TIMEOUT_SECONDS * 1000
                                && !stopRequested) {
                            sendCount++;
                            Cooee.send(ssid, password, airkissCount);
                            Log.i(LOG_TAG, "send airkiss " + ssid + ",***," + airkissCount);
                        }
                    }
                };
                airkissThread.start();
            }
            new Thread(){
                @Override
                public void run() {
                    listenUdpLoop();
                }
            }.start();

        }
    }

    /**
     * Each outer pass binds port, reads for about 500 ms and closes the socket. The next pass
     * binds it again, which lets a failed bind be retried instead of ending the loop. Passes
     * continue for 90 s or until stopRequested is seen.
     */
    void listenUdpLoop(){
        if(port > 0){
            try {
                long beginTime = System.currentTimeMillis();
                while (System.currentTimeMillis()-beginTime< (SEND_TIMEOUT_SECONDS * 1000) && !stopRequested) {
                    Log.i(LOG_TAG, "send airkiss listener"+port);
                    DatagramSocket ds = null;
                    try {
                        ds = new DatagramSocket(port);
                        DatagramPacket receivePacket = new DatagramPacket(new byte[1024], 1024);
                        // A quiet port raises SocketTimeoutException after 500 ms; the inner catch
                        // swallows it and ends the pass.
                        ds.setSoTimeout(500);
                        List<LMDevice> lmDevices = new ArrayList<LMDevice>();
                        Log.i(LOG_TAG,"scanLMInLAN Listen: port=" + port+",radmo="+LMLanScanner.this.random);
                        long beginTime2 = System.currentTimeMillis();
                        while (System.currentTimeMillis()-beginTime2<500) {
                            ds.receive(receivePacket);
                            String receivePacketInfoStr = new String(
                                    receivePacket.getData(),
                                    0,
                                    receivePacket
                                            .getLength());
                            Log.i(LOG_TAG,"scanLMInLAN Listen: port=" + port+",radmo="+LMLanScanner.this.random+"receivePacket="+receivePacketInfoStr);
                            LMDevice receivePacketLMDevice = LMDevice.parseUdpMsg(receivePacketInfoStr);
                            Log.i(LOG_TAG, "scanLMInLAN Listen: lmdevice="+receivePacketLMDevice);
                            if(receivePacketLMDevice!=null){
                                String deviceRadom = receivePacketLMDevice.getRadom();
                                if ((LMLanScanner.this.random == null)
                                        || (LMLanScanner.this.random != null && LMLanScanner.this.random.equals(deviceRadom))) {
                                    onDeviceFound(receivePacketLMDevice);
                                    connectIfNotConnected(receivePacketLMDevice);
                                    lmDevices.add(receivePacketLMDevice);
                                    if(listener!=null){
                                        List<LMDevice> devices = new ArrayList<>();
                                        devices.add(receivePacketLMDevice);
                                        // Each accepted device is reported at once as a
                                        // one-element list, from this background thread.
                                        listener.onDevicesFound(devices);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (ds != null) {
                            ds.close();
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Only null checks apply to ssid and password, so empty strings count as configured;
     * airkissCount may be any nonzero value.
     */
    boolean isConfigured() {
        return ssid != null && password != null && this.airkissCount != 0;
    }

}
