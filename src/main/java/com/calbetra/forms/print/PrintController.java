/*
 * Runs print jobs over a print sequence. Each call builds a fresh PrintContext with the shared
 * PagePainter and listener, then, on the caller's thread or a new one, either walks the sequence's
 * forms or prints a single page. Forms print only when their id is requested, but queues are
 * flushed in sequence order even for skipped forms. When the walk ends, finishPrinting hands the
 * context to the painter and queues the completion runnables on the Swing event thread, or reports
 * the cancellation. setPagePainter must be called before any job, since createContext configures
 * the painter.
 */
package com.calbetra.forms.print;

import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.core.AppContext;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.printsequence.PrintSequenceItem;
import com.calbetra.forms.printsequence.jaxb.FlushQueueNode;
import com.calbetra.forms.printsequence.jaxb.FormNode;
import com.calbetra.forms.printsequence.jaxb.PageNode;
import com.calbetra.forms.printsequence.jaxb.PrintSequenceNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.SwingUtilities;

public class PrintController implements PrintGroupHandler {
	
	private DataSource dataSource;
	private PrintListener listener;
	private AppContext config;
	private Locale locale;
	private int copyCount;
	
	private PagePainter pagePainter;
	
	private Runnable onComplete;
	private PrintCallback callback;
	
	private boolean printAll = false;
	private boolean threaded;

    
	public PrintController(AppContext config, DataSource dataSource, Locale locale, int copyCount) {
		this.dataSource = dataSource;
		this.locale = locale;
		this.copyCount = copyCount;
		this.config = config;
	}
	
	public void setListener(PrintListener listener) {
		this.listener = listener;
	}
	
	public void setPagePainter(PagePainter pagePainter) {
		this.pagePainter = pagePainter;
	}
	
	public PrintSequenceNode getPrintSequence(String id) {
		
		return(config.getPrintSequenceManager().getPrintSequence(id));
	}
	
	/**
	 * The sequence argument is unused, and each job gets a new context. The painter is shared
	 * across jobs, and its black and scanning flags are reset from the "print.black" and
	 * "print.forscanning" properties, which count as true only for the exact text "yes".
	 */
	protected PrintContext createContext(PrintSequenceNode sequence) {
		
		// the sequence parameter is not used here
		PrintContext context = new PrintContext(config, config.getDataModel(), dataSource, locale,
				copyCount, printAll);
		context.setProgressListener(listener);
		
		pagePainter.setPrintBlack("yes".equals(config.getProperty("print.black")));
		pagePainter.setForScanning("yes".equals(config.getProperty("print.forscanning")));
		
		context.setPagePainter(pagePainter);
		
		return(context);
	}

	/**
	 * Errors while creating the context are logged and reported to the listener as a cancel. When
	 * threaded, the walk runs on a new thread, and errors thrown there are not caught by this
	 * method.
	 */
	public void printSequence(final PrintSequenceNode sequence, final List<String> formIds, final List<Runnable> complete, List<String> flushIds) {

		try {
			final PrintContext context = createContext(sequence);
			context.setFlushIds(flushIds);

			if (isThreaded()) {
				new Thread() {
					@Override
					public void run() {
						printForms(context, sequence, formIds, complete);
					}
				}.start();
			} else {
				printForms(context, sequence, formIds, complete);
			}
		} catch (Exception e) {
			getLogger().error("error printing forms {}", formIds, e);

			if (listener != null) {
				listener.printCanceled();
			}
		}

	}
	
	/**
	 * Tracks requested ids that have not yet been met in the sequence, and stops early if the
	 * context is cancelled before the next child. Requested forms print through the context. Other
	 * forms still flush their queue ids, and top-level flush nodes flush theirs, so queued pages
	 * join the page list at those points. Missing ids are logged as a warning, and finishPrinting
	 * then runs even after a cancel, which it reports.
	 */
	protected void printForms(PrintContext context, PrintSequenceNode sequence, List<String> formIds, List<Runnable> complete) {

		Set<String> notFoundValues = new HashSet<String>();
		
		notFoundValues.addAll(formIds);
		
		for (PrintSequenceItem f : sequence.getChildren()) {
			
			if (context.isCancelled()) {
					break;
			}
			if (f instanceof FormNode) {
				
				FormNode form = (FormNode)f;
				
				//get form to print
				if (formIds.contains(form.getId())) {
					
					context.printForm(form);
					notFoundValues.remove(form.getId());
					
				} else {
					
					//if the form isn't printed we need to dump any queued pages anyways
					List<String> flushIds = form.getFlushQueueIds();
					
					for (String flushId : flushIds) {
						
						context.flushQueue(flushId);
					}
				}
				
			} else if (f instanceof FlushQueueNode) {
				
				FlushQueueNode flushQueueNode = (FlushQueueNode)f;
				
				context.flushQueue(flushQueueNode.getQueueId());
				
			}
			
		}
		
		if (notFoundValues.size() > 0) {
			getLogger().warn("the following forms could not be found in print sequence '{}':\n\t{}", sequence.getId(), Arrays.toString(notFoundValues.toArray()));
		}
		
		finishPrinting(context, complete);
	}
	
	/**
	 * Same threading and error handling as printSequence, for one page of one form printed with
	 * the given context.
	 */
	public void printPage(final PrintSequenceNode sequence, final String formId, final String pageId, final DataContext context, final List<Runnable> complete, List<String> flushIds) {

		try {
			final PrintContext printContext = createContext(sequence);
			printContext.setFlushIds(flushIds);
			if (isThreaded()) {
				new Thread() {

					@Override
					public void run() {
						printPageContent(printContext, sequence, formId, pageId, context, complete);
					}
				}.start();
			} else {
				printPageContent(printContext, sequence, formId, pageId, context, complete);
			}
		} catch (Exception e) {
			getLogger().error("error printing page {} of form {} in context {}", new Object[]{pageId, formId, context, e});

			if (listener != null) {
				listener.printCanceled();
			}
		}

	}
	
	/**
	 * Prints the page, flushes every queue the page node refers to, and finishes the job. If the
	 * context is already cancelled, nothing happens and no notification is sent.
	 */
	protected void printPageContent(PrintContext printContext, PrintSequenceNode sequence, String formId, String pageId, DataContext context, List<Runnable> complete) {
		
		if (! printContext.isCancelled()) {
			FormNode formNode = null;
			PageNode pageNode = null;
			
			try {
				formNode = sequence.getForm(formId);
				
				pageNode = formNode.getPage(pageId);
				
				printContext.printPage(pageNode, context);
				
				for (String queueId : pageNode.getReferencedFlushQueueIds()) {
					
					printContext.flushQueue(queueId);
				}
				
				finishPrinting(printContext, complete);
				
				
			} catch (NullPointerException npe) {
				
				// A null form or page surfaces as a NullPointerException from the next call. The
				// cause text names whichever lookup failed, and stays empty when both were found
				// and the exception came from a later step.
				String cause = "";
				
				if (formNode == null) {
					
					cause = ": form '" +formId+ "' not found in sequence '" +sequence.getId()+ "'";
					
				} else if (pageNode == null) {
					
					cause = ": page '" +pageId+ "' in form '" +formId+ "' not found in sequence '" +sequence.getId()+ "'";
				} 
				
				getLogger().error("{}", cause, npe);
				printContext.notifyCanceled();
				
			} catch (Exception e) {
				
				getLogger().error("#doExportPage: error for context:{} - pageId:{} - formId:{}",context,pageId,formId, e);
				printContext.notifyCanceled();
			}
		}
	}
	
	/**
	 * Paints only when not cancelled, passing the controller's callback and onComplete to the
	 * painter. Each runnable in complete is then queued on the Swing event thread after print
	 * returns.
	 */
	protected void finishPrinting(PrintContext printContext, List<Runnable> complete) {
		
		if (! printContext.isCancelled()) {
			
			pagePainter.print(printContext,callback,onComplete);

			if (complete != null) {
				for (Runnable r : complete) {
					SwingUtilities.invokeLater(r);
				}
			}
		} else {
			printContext.notifyCanceled();
		}
	}

	public boolean isThreaded() {
		return threaded;
	}

	public void setThreaded(boolean threaded) {
		this.threaded = threaded;
	}

	public void setOnComplete(Runnable onComplete) {
		this.onComplete = onComplete;
	}
	
	public void setCallback (PrintCallback callback) {
		this.callback = callback;
	}

	public void setPrintAll(boolean printAll) {
		this.printAll = printAll;
	}
	
	public PrintListener getListener() {
		
		return(this.listener);
	}
	
	/**
	 * Only notifies the listener. The controller keeps no context, so no job's cancelled flag is
	 * set here.
	 */
	public void cancel() {
		
		if (listener != null) {
			listener.printCanceled();
		}
	}
}
