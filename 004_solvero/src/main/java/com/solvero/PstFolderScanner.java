package com.solvero;

import java.io.File;
import java.util.Arrays;

import com.pff.PSTFile;
import com.pff.PSTFolder;

/**
 * Converts an Outlook .pst/.ost file, or every file of a folder of them, folder by folder: every folder that holds items gets one
 * worker, its input the path of the folder below the file (read by PstReaderImpl), its output
 * named after the folder; with a target that keeps the hierarchy, beneath its parents' names.
 */
public class PstFolderScanner extends TranslationJob {

	private final ResourcePath source;

	public PstFolderScanner(ResourcePath source, ResourcePath target) {
		super(source, target);
		this.source = source;
	}

	@Override
	protected long getTotal() {
		return source.length();
	}

	@Override
	public String getName() {
		return source.getName();
	}

	@Override
	protected void doWork() {
		outputDir.mkdirs();
		convertFiles(source);
	}

	/** A folder's visible files are converted one by one, its subfolders after them. */
	private void convertFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File f : files)
					if (running && !f.isHidden())
						convertFiles(f);
			}
			return;
		}
		ResourcePath pstFile = new ResourcePath(file, source.getFormat());
		PSTFile pst = null;
		try {
			pst = new PSTFile(file);
			convert(pstFile, pst.getRootFolder(), "", "");
		} catch (Exception e) {
			invalidFile(new InvalidFileException(pstFile, e));
		} finally {
			try {
				if (pst != null)
					pst.getFileHandle().close();
			} catch (Exception e) {
				// already closed
			}
		}
	}

	private void convert(ResourcePath file, PSTFolder folder, String path, String parents) throws Exception {
		if (!running)
			return;
		if (path.length() > 0 && folder.getContentCount() > 0) {
			ResourcePath output = outputDir.isHierarchical() && parents.length() > 0 ? new ResourcePath(outputDir, parents) : outputDir;
			output.mkdirs();
			worker = new TranslationWorker(new ResourcePath(new File(file, path), file.getFormat()), output);
			worker.setMatcher(filter);
			worker.addListener(this);
			worker.run();
		}
		if (folder.hasSubfolders())
			for (PSTFolder child : folder.getSubFolders()) {
				String name = child.getDisplayName();
				convert(file, child, path.length() == 0 ? name : path + File.separator + name,
					path.length() == 0 ? "" : (parents.length() == 0 ? ResourcePath.sanitizeStrict(folder.getDisplayName()) : parents + File.separator + ResourcePath.sanitizeStrict(folder.getDisplayName())));
			}
	}
}
