/*
 * Static entry points that wrap network probes in RxJava Observables. Each probe method does its
 * blocking work on the io scheduler and delivers on the Android main thread. diagnose chains the
 * step classes over a single NetDiagnose, and those steps call the probe methods. tcpConnect and
 * traceRoute emit from a library finish callback, while pingHosts emits right after its exec calls
 * return.
 */
package com.cytavel.nettoolkit;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.OutIp;
import com.cytavel.nettoolkit.entity.TcpConnect;
import com.cytavel.nettoolkit.utils.NetToolkitUtils;
import com.netease.LDNetDiagnoService.LDNetPing;
import com.netease.LDNetDiagnoService.LDNetSocket;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;
import com.netease.LDNetDiagnoUtils.InnerUtils;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetToolkit {
  /**
   * Fixed hosts that PingStep pings after the target host and before the DNS servers and the Wi-Fi
   * gateway.
   */
  public static final String[] HOST_LIST =
      { "svc1.netprobe.example", "svc2.netprobe.example", "svc3.netprobe.example", "svc4.netprobe.example",
          "svc5.netprobe.example", "svc6.netprobe.example" };

  /**
   * The whole diagnosis of host: local info, then ping, outer IP, TCP connect and trace route, each
   * step storing its result on the one NetDiagnose that is emitted at the end.
   */
  public static Observable<NetDiagnose> diagnose(final Context context, final String host) {
    Application application = (Application) context.getApplicationContext();
    // No subscribeOn is applied here, so LocalInfoStep's blocking lookups run on the subscribing
    // thread. PingStep must follow LocalInfoStep because it reads the DNS and gateway fields that
    // LocalInfoStep stored. The ping, TCP and trace steps map probe errors to empty lists, but
    // LocalInfoStep and OutIpStep have no such fallback.
    return Observable.just(new NetDiagnose())
        .map(new LocalInfoStep(application, host))
        .flatMap(new PingStep(host))
        .flatMap(new OutIpStep())
        .flatMap(new TcpConnectStep(host))
        .flatMap(new TraceRouteStep(host));
  }

  public static Observable<String> getLocalIp(final Context context) {
    final Application application = (Application) context.getApplicationContext();
    return Observable.create(new ObservableOnSubscribe<String>() {
      @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        boolean isConnected = LDNetUtil.isNetworkConnected(application);
        String networkTypeString = LDNetUtil.getNetWorkType(application);
        String netIp = "";
        if (isConnected) {
          if ("WIFI".equals(networkTypeString)) {
            netIp = LDNetUtil.getLocalIpByWifi(application);
          } else {
            netIp = LDNetUtil.getLocalIpBy3G();
          }
        } else {
          netIp = "0.0.0.0";
        }
        emitter.onNext(TextUtils.isEmpty(netIp) ? "0.0.0.0" : netIp);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<OutIp> getOutIp() {
    return Observable.create(new ObservableOnSubscribe<OutIp>() {
      @Override public void subscribe(ObservableEmitter<OutIp> emitter) throws Exception {
        // used when the lookup fails or answers with a non-zero code
        String result = "{\"ip\": \"0.0.0.0\"}";
        // The nettoolkit.outip.url system property overrides the built-in endpoint.
        String httpUrlString =
            System.getProperty("nettoolkit.outip.url", "https://ip.netprobe.example/service/getIpInfo");
        InputStream in = null;
        try {
          URL url = new URL(httpUrlString);
          HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
          urlConnection.setRequestMethod("GET");
          urlConnection.setConnectTimeout(30 * 1000);
          urlConnection.setReadTimeout(30 * 1000);
          urlConnection.setRequestProperty("User-Agent",
              "Chrome/75.0.3770.100");
          urlConnection.setRequestProperty("Accept", "application/json");
          urlConnection.setUseCaches(false);
          // Any status other than 200 skips the body and keeps the default result.
          if (urlConnection.getResponseCode() == 200) {
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
              sb.append(line);
              sb.append("\n");
            }
            JSONObject resultJSONObject = new JSONObject(sb.toString());
            // Only a code field equal to "0" replaces the default, and it does so with the data
            // object. For example, {"code":"0","data":{...}} yields the data JSON. A missing code
            // or data key throws, and the catch below handles it.
            if ("0".equals(resultJSONObject.getString("code"))) {
              result = resultJSONObject.getJSONObject("data").toString();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (in != null) {
            try {
              in.close();
            } catch (Exception e) {
            }
          }
        }
        emitter.onNext(NetToolkitUtils.parseOutIp(result));
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Pings each host in list order with one LDNetPing and collects the result lines of every ping
   * into a single list.
   */
  public static Observable<List<String>> pingHosts(final List<String> hosts) {
    return Observable.create(new ObservableOnSubscribe<List<String>>() {
      @Override public void subscribe(final ObservableEmitter<List<String>> emitter)
          throws Exception {
        final List<String> list = new ArrayList<>();
        LDNetPing ping = new LDNetPing(new LDNetPing.LDNetPingListener() {
          @Override public void OnNetPingFinished(String result) {
            // Empty results add nothing. Other results are split on newlines and appended after
            // the lines of earlier hosts.
            if (!TextUtils.isEmpty(result)) {
              list.addAll(Arrays.asList(result.split("\n")));
            }
          }
        }, 4);
        for (String host : hosts) {
          ping.exec(host, false);
        }
        // The list is emitted as soon as the exec loop returns, so it holds only the lines whose
        // callbacks have run by then.
        emitter.onNext(list);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Resolves host, runs an LDNetSocket connect test on its addresses, and emits the parsed
   * TcpConnect list from the finish callback.
   */
  public static Observable<List<TcpConnect>> tcpConnect(final String host) {
    return Observable.create(new ObservableOnSubscribe<List<TcpConnect>>() {
      @Override public void subscribe(final ObservableEmitter<List<TcpConnect>> emitter)
          throws Exception {
        Map<String, Object> map = LDNetUtil.getDomainIp(host);
        InetAddress[] inetAddresses = (InetAddress[]) map.get("remoteInet");
        if (inetAddresses == null) {
          // A null address array ends the subscription with an error, because Observable.create
          // routes the thrown exception to onError. An empty array does not trigger this.
          throw Exceptions.propagate(new Throwable("parse host's ip failed"));
        }
        List<String> ipList = new ArrayList<>();
        for (InetAddress item : inetAddresses) {
          ipList.add(item.getHostAddress());
        }
        final StringBuilder builder = new StringBuilder();
        LDNetSocket socket = LDNetSocket.getInstance();
        socket._remoteInet = inetAddresses;
        socket._remoteIpList = ipList;
        socket.isCConn = true;
        socket.initListener(new LDNetSocket.LDNetSocketListener() {
          @Override public void OnNetSocketUpdated(String result) {
            builder.append(result);
          }

          @Override public void OnNetSocketFinished(String s) {
            builder.append(s);
            String result = builder.toString();
            // A disposed emitter means the subscriber has gone, so the result is dropped.
            if (emitter.isDisposed()) {
              return;
            }
            // Updates and the final message are concatenated without separators, so the failure
            // text is matched anywhere in the combined output.
            if (result.contains("connect to host failed")) {
              emitter.onError(new Throwable(String.format("connect to host '%s' failed", host)));
            } else {
              List<String> lines = InnerUtils.splitLines(result);
              emitter.onNext(NetToolkitUtils.parseTcpConnects(lines));
              emitter.onComplete();
            }
          }
        });
        socket.exec(host);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<List<String>> traceRoute(final String host) {
    return Observable.create(new ObservableOnSubscribe<List<String>>() {
      @Override public void subscribe(final ObservableEmitter<List<String>> emitter)
          throws Exception {
        final StringBuilder builder = new StringBuilder();
        final LDNetTraceRoute route = LDNetTraceRoute.getInstance();
        route.isCTrace = true;
        route.initListenter(new LDNetTraceRoute.LDNetTraceRouteListener() {
          @Override public void OnNetTraceUpdated(String log) {
            // Updates containing *** are followed by a newline. Other updates are appended
            // unchanged, so only their own line breaks separate them in the split below.
            if (log.contains("***")) {
              builder.append(log).append("\n");
            } else {
              builder.append(log);
            }
          }

          @Override public void OnNetTraceFinished() {
            String[] results = builder.toString().split("\n");
            // normalize the spacing of each hop line
            for (int i = 0, length = results.length; i < length; i++) {
              results[i] =
                  results[i].trim().replaceFirst(": +", ":").replaceAll(" +", "  ");
            }
            emitter.onNext(Arrays.asList(results));
            emitter.onComplete();
          }
        });
        route.startTraceRoute(host);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }
}
