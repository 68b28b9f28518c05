/*
 * Finds byte positions in a stream of pages that each carry a granule position, for an extractor
 * that calls read repeatedly and goes to each position it returns. The first read jumps near the
 * end, takes the last page's granule as the stream total and then returns the starting position.
 * After startSeek, read bisects a byte window by granule, then walks page by page to the target.
 * OggSeekMap maps a time to a byte offset by linear interpolation once the total is known.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public final class OggSeeker implements PageSeeker {
	public final class OggSeekMap implements SeekMap {
		public OggSeekMap() {
			super();
		}

		@Override
		public final long getDurationUs() {
			return OggSeeker.getStreamReader(OggSeeker.this).granuleToTimeUs(OggSeeker.getTotalGranules(OggSeeker.this));
		}

		@Override
		public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
			long granule = OggSeeker.getStreamReader(OggSeeker.this).timeUsToGranule(timeUs);
			// Interpolates start + granule * (end - start) / totalGranules, steps back 30000 bytes
			// to start before the target page, and clamps to [start, end - 1]. BigInteger keeps
			// the product from overflowing a long. With start 0, end 1,000,000, a total of 100,000
			// and granule 50,000, this gives 500,000 - 30,000 = 470,000.
			long position = Util.constrainValue(OggSeeker.getStartPosition(OggSeeker.this) + BigInteger.valueOf(granule)
					.multiply(BigInteger.valueOf(OggSeeker.getEndPosition(OggSeeker.this) - OggSeeker.getStartPosition(OggSeeker.this)))
					.divide(BigInteger.valueOf(OggSeeker.getTotalGranules(OggSeeker.this))).longValue() - 30000L, OggSeeker.getStartPosition(OggSeeker.this), OggSeeker.getEndPosition(OggSeeker.this) - 1L);
			return new SeekMap.SeekPoints(new SeekPoint(timeUs, position));
		}

		@Override
		public final boolean isSeekable() {
			return true;
		}
	}

	public long initialPosition;
	public long targetGranule;
	/**
	 * Byte bounds of the bisection window; startGranule and endGranule hold the granules known at
	 * those bounds.
	 */
	public long seekStart;
	public long seekEnd;
	public long startGranule;
	public long endGranule;
	public final StreamReader streamReader;
	public final long startPosition;
	public final long endPosition;
	/**
	 * 0 not started, 1 reading the last granule, 2 bisecting, 3 skipping to the target page, 4
	 * idle.
	 */
	public int state;
	public long totalGranules;
	public final PageHeader pageHeader;

	/**
	 * checkArgument rejects a negative start or an end that is not past the start. Unless the
	 * first page already gives the total, state 0 makes the first read look for the last page.
	 */
	public OggSeeker(StreamReader streamReader, long startPosition, long endPosition, long firstPageSize, long firstPageGranule, boolean firstPageIsLast) {
		super();
		Assertions.checkArgument(startPosition >= 0 && endPosition > startPosition);
		this.streamReader = streamReader;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		// A first page spanning the whole payload already gives the total granule count.
		if(firstPageSize != endPosition - startPosition && !firstPageIsLast) {
			this.state = 0;
		}
		else {
			this.totalGranules = firstPageGranule;
			this.state = 4;
		}

		this.pageHeader = new PageHeader();
	}

	public static StreamReader getStreamReader(OggSeeker seeker) {
		return seeker.streamReader;
	}

	public static long getStartPosition(OggSeeker seeker) {
		return seeker.startPosition;
	}

	public static long getTotalGranules(OggSeeker seeker) {
		return seeker.totalGranules;
	}

	public static long getEndPosition(OggSeeker seeker) {
		return seeker.endPosition;
	}

	@Override
	public long read(ExtractorInput input) throws IOException {
		// A non-negative result is a byte position to continue from, and -1 means there is nothing
		// to do. After a seek the result is -(startGranule + 2), which is below -1 for any granule
		// of zero or more, so it can't be mistaken for either.
		int currentState = this.state;
		if(currentState != 0) {
			if(currentState != 1) {
				if(currentState != 2) {
					if(currentState != 3) {
						if(currentState == 4) {
							return -1;
						}

						throw new IllegalStateException();
					}
				}
				else {
					long seekPosition = this.getNextSeekPosition(input);
					if(seekPosition != -1) {
						return seekPosition;
					}

					// Bisection is done, so the same call falls through to the state-3 page walk.
					this.state = 3;
				}

				this.skipToTargetPage(input);
				this.state = 4;
				return -(this.startGranule + 2);
			}
		}
		else {
			long position = input.getPosition();
			this.initialPosition = position;
			this.state = 1;
			// Jump close to the end to read the last page's granule.
			long lastPageSearchPosition = this.endPosition - 65307;
			if(lastPageSearchPosition > position) {
				return lastPageSearchPosition;
			}
		}

		this.totalGranules = this.readLastGranule(input);
		this.state = 4;
		// Sends the caller back to where reading started before the jump.
		return this.initialPosition;
	}

	// Bisects the remaining range towards the page holding the target granule.
	public final long getNextSeekPosition(ExtractorInput input) throws IOException {
		// An empty window means the previous call already settled on a position.
		if(this.seekStart == this.seekEnd) {
			return -1;
		}

		long position = input.getPosition();
		if(this.pageHeader.skipToNextPageBefore(input, this.seekEnd)) {
			this.pageHeader.populate(input, false);
			input.resetPeekPosition();
			long granuleDistance = this.targetGranule - this.pageHeader.granulePosition;
			int pageSize = this.pageHeader.headerSize + this.pageHeader.bodySize;
			// Stops once the page lies at most 72000 (0x11940) granules before the target;
			// skipToTargetPage covers the rest.
			if(0 <= granuleDistance && granuleDistance < 0x11940L) {
				return -1;
			}

			// A page past the target pulls the end back to where this search began; otherwise the
			// start moves just past this page.
			if(granuleDistance < 0) {
				this.seekEnd = position;
				this.endGranule = this.pageHeader.granulePosition;
			}
			else {
				this.seekStart = input.getPosition() + pageSize;
				this.startGranule = this.pageHeader.granulePosition;
			}

			// Once fewer than 100000 bytes remain, the window collapses and the next call returns
			// -1.
			if(this.seekEnd - this.seekStart < 100000) {
				this.seekEnd = this.seekStart;
				return this.seekStart;
			}

			long pageCount = 2;
			if(granuleDistance <= 0) {
			}
			else {
				pageCount = 1;
			}

			// Backs up one page, or two when the page is at or past the target. It then adds
			// granuleDistance times the window's bytes per granule.
			long backOffset = pageSize * pageCount;
			long estimate = input.getPosition() - backOffset + granuleDistance * (this.seekEnd - this.seekStart) / (this.endGranule - this.startGranule);
			return Util.constrainValue(estimate, this.seekStart, this.seekEnd - 1);
		}

		// No page was found before seekEnd: retry from seekStart, or throw if the search already
		// began there.
		if(this.seekStart != position) {
			return this.seekStart;
		}

		throw new IOException(H299b8be0._se_v1("").intern());
	}

	@Override
	public void startSeek(long granule) {
		// Clamps the target to [0, totalGranules - 1] and resets the window to the whole payload.
		this.targetGranule = Util.constrainValue(granule, 0, this.totalGranules - 1);
		this.state = 2;
		this.seekStart = this.startPosition;
		this.seekEnd = this.endPosition;
		this.startGranule = 0;
		this.endGranule = this.totalGranules;
	}

	/**
	 * Throws EOFException if no page follows the current position. Otherwise it skips pages until
	 * one has flag bit 4 set, endPosition is reached, or a header or body can't be read. It
	 * returns the granule of the last page fully skipped.
	 */
	public long readLastGranule(ExtractorInput input) throws IOException {
		this.pageHeader.reset();
		if(!this.pageHeader.skipToNextPage(input)) {
			throw new EOFException();
		}

		this.pageHeader.populate(input, false);
		PageHeader header = this.pageHeader;
		input.skipFully(header.headerSize + header.bodySize);
		long granule = this.pageHeader.granulePosition;
		while((this.pageHeader.type & 4) != 4 && this.pageHeader.skipToNextPage(input) && input.getPosition() < this.endPosition && this.pageHeader.populate(input, true)) {
			PageHeader current = this.pageHeader;
			if(!ExtractorUtil.skipFullyQuietly(input, current.headerSize + current.bodySize)) {
				break;
			}

			granule = this.pageHeader.granulePosition;
		}

		return granule;
	}

	@Override
	public OggSeekMap createSeekMap() {
		// A total of zero gives no seek map, which also keeps getSeekPoints from dividing by zero.
		if(this.totalGranules != 0) {
			return new OggSeekMap();
		}

		return null;
	}

	/**
	 * Passes each page whose granule is at most the target, with seekStart and startGranule
	 * tracking the last one passed. The loop stops at the first page beyond the target, and
	 * resetPeekPosition drops the position peeked while reading that page's header.
	 */
	public final void skipToTargetPage(ExtractorInput input) throws IOException {
		while(true) {
			this.pageHeader.skipToNextPage(input);
			this.pageHeader.populate(input, false);
			PageHeader header = this.pageHeader;
			if(header.granulePosition > this.targetGranule) {
				break;
			}

			input.skipFully(header.headerSize + header.bodySize);
			this.seekStart = input.getPosition();
			this.startGranule = this.pageHeader.granulePosition;
		}

		input.resetPeekPosition();
	}
}
