/*
 * Timer task that copies a ProcessingCounter into a progress bar on each run; a total of -1 leaves
 * the bar's maximum unchanged, while the count is copied every time.
 */
package com.ibm.achr.iofile.progress;

import com.ibm.achr.iofile.common.ProcessingCounter;

import java.util.TimerTask;

import javax.swing.JProgressBar;

public class ProgrssUpdater extends TimerTask {
	private JProgressBar _progress;
	private ProcessingCounter _counter;
	
	public ProgrssUpdater(JProgressBar bar, ProcessingCounter counter) {
		this._progress = bar;
		this._counter = counter;
	}

	@Override
	public void run() {
		if (_counter.totalCount != -1) {
			_progress.setMaximum(_counter.totalCount);
		}
		_progress.setValue(_counter.count);

	}

}
