/*
 * Steps a marquee offset on whatever thread runs it: each repeat resets marqueeX to the start and
 * lowers it by scrollStep per frame until it passes marqueeEndX. Finishing, or an interrupt, sets
 * the offset to 0.
 */
package jp.co.dortelor.android.custom;

class MarqueeScroller implements Runnable {

	final MarqueeView view;

	MarqueeScroller(MarqueeView view) {
		this.view = view;
	}

	public void run() {
		this.view.updateMarqueeState();
		long now;
		while (this.view.repeatCount < this.view.repeatLimit && this.view.isMarqueeEnabled()) {
			this.view.marqueeX = this.view.getMarqueeStartX();
			now = System.currentTimeMillis();

			final long DELAY = 33;

			long delay = DELAY;
			while (true) {
				this.view.updateMarqueeState();
				if (this.view.marqueeX > this.view.marqueeEndX) {
					this.view.marqueeX -= this.view.scrollStep;
					this.view.postInvalidate();

					// Subtracts the time spent on this frame from 33 ms. For example, 5 ms spent
					// leaves a 28 ms sleep, and more than 33 ms skips sleeping.
					delay = DELAY - (System.currentTimeMillis() - now);

					if (delay > 0) {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							this.view.marqueeX = 0;
							this.view.postInvalidate();
							return;
						}
					}

					now = System.currentTimeMillis();
				} else {
					break;
				}
			}
			this.view.repeatCount++;
		}
		this.view.marqueeX = 0;
		this.view.postInvalidate();
	}
}
