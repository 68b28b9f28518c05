/*
 * Saves context elements and their values in push order so that resumeAll can hand each value back
 * to its element's restore.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class ResumeStack {
	public int size;
	public final CoroutineContext context;
	public final Object[] values;
	public final ContextElement<Object>[] elements;

	public ResumeStack(CoroutineContext context, int capacity) {
		super();
		this.context = context;
		this.values = new Object[capacity];
		this.elements = new ContextElement[capacity];
	}

	/**
	 * size is the next free slot; at most capacity pushes fit.
	 */
	public final void push(ContextElement<?> element, Object value) {
		this.values[this.size] = value;
		this.elements[this.size++] = (ContextElement<Object>) element;
	}

	// Restores the saved values in reverse order of pushing.
	public final void resumeAll(CoroutineContext context) {
		// Starts at the last array slot rather than at size, so every slot must be filled first,
		// or checkNotNull rejects the empty one.
		int index = this.elements.length - 1;
		if(index < 0) {
			return;
		}

		while(true) {
			int next = index - 1;
			ContextElement<Object> element = this.elements[index];
			NullChecks.checkNotNull(element);
			element.restore(context, this.values[index]);
			if(next < 0) {
				break;
			}

			index = next;
		}
	}
}
