/*
 * Runs the system ping binary for each queued address. First comes a plain ping with the requested
 * count, then a hop-by-hop probe that raises the TTL from 1 to 30 and stops early at the target,
 * at an unreachable report or at a hard error. The text for every address in one run is joined
 * into a single report. Every command goes through execCommand, which polls with a deadline while
 * a reader thread collects the output.
 */
package com.welbelix.tracerouping;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * @desc 用系统 ping 做连通性检测和简易 traceroute（ping -t 逐跳递增 TTL）
 * <p>
 * Addresses are queued with addPingInfo; executeTraceroute works through the queue on one
 * background thread (addresses queued while it runs are taken too) and hands the collected text
 * to the listener on the main looper, once per run.
 */
public class TracerouteWithPing {

    private static final String TAG = "TracerouteWithPing";

    /** traceroute 最大跳数 */
    private static final int MAX_TTL = 30;
    /** 单次 ping -c 1 -W 1 的超时 */
    private static final long HOP_TIMEOUT_MS = 3000;

    /** 当前进程的 exit code；超时或启动失败为 -1 */
    private static final int EXIT_UNKNOWN = -1;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TracerouteWithPing instance;

    /**
     * 回调接口
     */
    public interface OnTracerouteListener {
        void onTracerouteCallback(String result);
    }

    private static class PingInfo {
        final String address;
        final int count;

        PingInfo(String address, int count) {
            this.address = address;
            this.count = count;
        }
    }

    /**
     * Guards both pingQueue and isRunning, so finding the queue empty and clearing the flag happen
     * as one step.
     */
    private final Object lock = new Object();
    private final LinkedList<PingInfo> pingQueue = new LinkedList<PingInfo>();
    private boolean isRunning = false;
    /**
     * Volatile because callers write it while the main thread reads it in postResult; a listener
     * set during a run receives that run's result.
     */
    private volatile OnTracerouteListener onTracerouteListener;

    private TracerouteWithPing() {
    }

    public static synchronized TracerouteWithPing getInstance() {
        if (instance == null) {
            instance = new TracerouteWithPing();
        }
        return instance;
    }

    /**
     * 加入待检测地址
     *
     * @param address 域名或IP
     * @param count   ping 次数，小于1时按1
     */
    public void addPingInfo(String address, int count) {
        synchronized (lock) {
            // A count of 0 or -3 is stored as 1.
            pingQueue.add(new PingInfo(address, Math.max(1, count)));
        }
    }

    public void setOnTracerouteListener(OnTracerouteListener listener) {
        this.onTracerouteListener = listener;
    }

    /**
     * Starts the background run. While a run is active this does nothing: addresses queued now
     * are picked up by that run. Each run ends by calling the listener. The context is not used
     * (kept for the caller's signature).
     */
    public void executeTraceroute(Context context) {
        synchronized (lock) {
            // A call during a run returns at once; the running worker drains whatever was queued,
            // and everything arrives in that run's one callback.
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One builder collects the text for every address handled in this run.
                StringBuilder result = new StringBuilder();
                try {
                    while (true) {
                        PingInfo info;
                        synchronized (lock) {
                            info = pingQueue.poll();
                            if (info == null) {
                                // 队列空了才结束；判断和清标志在同一把锁里，不会漏掉新加入的地址
                                isRunning = false;
                                break;
                            }
                        }
                        result.append(pingAndTraceroute(info));
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "traceroute failed", t);
                    // The flag is cleared on failure as well, otherwise every later
                    // executeTraceroute would return without starting.
                    synchronized (lock) {
                        isRunning = false;
                    }
                }
                // Posted even after a failure, carrying whatever text was collected.
                postResult(result.toString());
            }
        }, TAG);
        // Daemon, so this worker does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void postResult(final String result) {
        // The listener is called on the main thread, not on the worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so a listener cleared between the null check and the
                // call cannot be invoked as null.
                OnTracerouteListener listener = onTracerouteListener;
                if (listener != null) {
                    listener.onTracerouteCallback(result);
                }
            }
        });
    }

    /**
     * ping 输出原文 + 每一跳一行（取 ping -t 输出中的 From / bytes from 行，无响应为 *）
     */
    private String pingAndTraceroute(PingInfo info) {
        StringBuilder sb = new StringBuilder();
        // -i 0.2 spaces the packets 0.2 s apart and -W 1 waits up to 1 s for each reply.
        String[] pingCmd = {"ping", "-c", String.valueOf(info.count), "-i", "0.2", "-W", "1", info.address};
        // 每个包 0.2 秒间隔，最后一个包最多等 1 秒，再留出域名解析的余量
        long pingTimeout = 5000L + info.count * 1000L;
        // A count of 4 gives a 9000 ms limit.
        CommandResult ping = execCommand(pingCmd, pingTimeout);
        sb.append("$ ").append(join(pingCmd)).append('\n');
        sb.append(ping.output);
        if (ping.timedOut) {
            sb.append("(timeout)\n");
        }

        sb.append("traceroute to ").append(info.address).append(" (ping -t, max ").append(MAX_TTL).append(" hops)\n");
        for (int ttl = 1; ttl <= MAX_TTL; ttl++) {
            // -t sets the packet's TTL so it expires at hop ttl, and a router there answers with a
            // "From" line.
            String[] hopCmd = {"ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), info.address};
            CommandResult hop = execCommand(hopCmd, HOP_TIMEOUT_MS);
            String hopLine = findHopLine(hop.output);
            // Single-digit hops get a leading space so the columns line up: TTL 5 prints " 5  "
            // and TTL 12 prints "12  ".
            sb.append(ttl < 10 ? " " : "").append(ttl).append("  ");
            if (hopLine != null) {
                sb.append(hopLine);
            } else if (hop.timedOut) {
                sb.append("* (timeout)");
            } else {
                sb.append('*');
            }
            sb.append('\n');
            // exit 0：目标已应答；exit 2：其他错误（如域名无法解析）；Unreachable：路由已报不可达。
            // 这几种情况后面的跳都不会有新结果，结束
            boolean unreachable = hopLine != null && hopLine.contains("Unreachable");
            // Any other exit code, including -1 after a timeout, moves on to the next TTL.
            if (hop.exitCode == 0 || hop.exitCode == 2 || unreachable) {
                if (hop.exitCode == 2 && hopLine == null) {
                    // With exit 2 and no reply line, the raw output is appended so the error text
                    // appears in the report.
                    sb.append(hop.output);
                }
                break;
            }
        }
        sb.append('\n');
        return sb.toString();
    }

    /**
     * 从单次 ping 输出中取应答行：目标应答 "64 bytes from ..." 或中间路由 "From x.x.x.x ..."
     */
    private static String findHopLine(String output) {
        if (output == null) {
            return null;
        }
        // The first matching line wins, and lines are trimmed before they are compared.
        for (String line : output.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("From ") || trimmed.contains("bytes from")) {
                return trimmed;
            }
        }
        return null;
    }

    /**
     * The defaults mean a result left untouched reads as empty output, exit -1 and not timed out.
     */
    private static class CommandResult {
        String output = "";
        int exitCode = EXIT_UNKNOWN;
        boolean timedOut = false;
    }

    /**
     * 执行命令并收集 stdout+stderr；超时后强制结束进程。
     * 用 exitValue 轮询而不是 waitFor(timeout)，以兼容低版本 Android。
     */
    private static CommandResult execCommand(String[] cmd, long timeoutMs) {
        final CommandResult result = new CommandResult();
        Process process = null;
        try {
            // Merging stderr into stdout lets one reader drain both streams, so error text such as
            // a failed name lookup is captured too.
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            final StringBuilder output = new StringBuilder();
            final Process p = process;
            // The reader drains output while this thread polls; if the pipe were left unread, ping
            // could block on a full buffer until the deadline.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Locked because this thread appends while the polling thread later
                            // copies the text.
                            synchronized (output) {
                                output.append(line).append('\n');
                            }
                        }
                    } catch (Exception ignored) {
                        // 进程被结束时流会关闭
                    }
                }
            }, TAG + "-reader");
            reader.setDaemon(true);
            reader.start();

            long deadline = System.currentTimeMillis() + timeoutMs;
            while (true) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, and that exception drives the polling loop.
                    result.exitCode = process.exitValue();
                    break;
                } catch (IllegalThreadStateException stillRunning) {
                    if (System.currentTimeMillis() >= deadline) {
                        result.timedOut = true;
                        // destroy also closes the stream, which ends the reader's loop.
                        process.destroy();
                        break;
                    }
                    // A 3000 ms hop limit polls about 60 times at 50 ms.
                    Thread.sleep(50);
                }
            }
            // Waits up to 1 s for the reader so that trailing lines are not lost, then copies the
            // text under the same lock.
            reader.join(1000);
            synchronized (output) {
                result.output = output.toString();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status for the calling thread.
            Thread.currentThread().interrupt();
            if (process != null) {
                process.destroy();
            }
            result.output = "interrupted\n";
        } catch (Exception e) {
            Log.e(TAG, "exec failed: " + join(cmd), e);
            if (process != null) {
                process.destroy();
            }
            result.output = "exec failed: " + e + "\n";
        }
        return result;
    }

    /**
     * Joins the command with single spaces for the report header and the log.
     */
    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
