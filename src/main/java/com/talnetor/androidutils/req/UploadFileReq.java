/*
 * Carries the files, their part names and a purpose code for one POST to uploadFile.htm. The
 * constructor stores the arrays as passed without copying them, so later changes the caller makes
 * to those arrays show through here.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

import java.io.File;

/**
 * @Description:上传文件。filekey[i] is the form part name of files[i]; type says what the files are for
 * ("8": complaint photos).
 */
@ReqAnnotation(url = "uploadFile.htm", method = RequestMethod.POST)
public class UploadFileReq {

	private File[] files;

	private String[] filekey;

	private String type;

	/**
	 * files and filekey pair by index: files[1] is sent under the name filekey[1].
	 */
	public UploadFileReq(File[] files, String[] filekey, String type) {
		this.files = files;
		this.filekey = filekey;
		this.type = type;
	}

	public File[] getFiles() {
		return files;
	}

	public String[] getFilekey() {
		return filekey;
	}

	public String getType() {
		return type;
	}
}
