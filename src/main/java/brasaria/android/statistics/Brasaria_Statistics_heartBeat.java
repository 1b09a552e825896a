/*
 * The loop sleeps before each send, so the first heartbeat goes out one period after start; each
 * beat uses a new entry instance, so beats share no per-send fields.
 */
package brasaria.android.statistics;

import brasaria.tools.android.logs.Logs;

/**
 * 统计心跳: a background thread that sends the heartbeat log once every
 * Brasaria_Statistics_Data.getLogPeriod() seconds until DestroyStatisticsHeartBeat.
 */
public class Brasaria_Statistics_heartBeat implements Runnable {

	private Thread mThread = null;

	public void CreateStatisticsHeartBeat() {
		mThread = new Thread(this);
		mThread.start();
	}

	public void DestroyStatisticsHeartBeat() {
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				// The period is read again each cycle, and an interrupt here ends the loop.
				Thread.sleep(Brasaria_Statistics_Data.getLogPeriod() * 1000L);
				Brasaria_Statistics_Entry.getInstance().sendHeartBeatLog();
			}
		} catch (InterruptedException e) {
			Logs.i("info", "Brasaria_Statistics_heartBeat stopped");
		}
	}
}
