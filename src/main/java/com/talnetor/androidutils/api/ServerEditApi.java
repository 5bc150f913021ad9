/*
 * Builds the publish and edit requests for a service, splitting its media between uploaded files
 * and request fields. Both collect local files into a key-to-File map with keys "image" plus
 * index, "video_image", "video" and "voice", choosing which keys by coverType ("0" picks images,
 * "1" picks video) and contentType ("1" adds voice). The request and the map are then passed to
 * the inherited sendRequestWithFiles. Editing also accepts remote addresses for media that were
 * not picked again: it strips a fixed host prefix and sends the remaining path in request fields
 * instead of as a file. The cost-type lookup is a plain request.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.EditServerPageReq;
import com.talnetor.androidutils.req.EditServerReq;
import com.talnetor.androidutils.req.GetServerCostTypeListReq;
import com.talnetor.androidutils.req.PublishServiceReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.EditServerPageResp;
import com.talnetor.androidutils.resp.GetServerCostTypeListResp;
import com.talnetor.androidutils.utils.APIListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ServerEditApi extends BaseApi {
    private static ServerEditApi instance = null;

    public static ServerEditApi getInstance() {
        if (instance == null) {
            synchronized (ServerEditApi.class) {
                if (instance == null) {
                    instance = new ServerEditApi();
                }
            }
        }
        return instance;
    }


    public void publishService(Context context, String contentType, String content, int voiceSize, String amount, String unit, String coverType, int videoSize, String voicePath,
                               String videoImagePath, String videoPath, List<String> imagePaths, APIListener<BaseResp> apiListener) {
        PublishServiceReq req = new PublishServiceReq();
        req.contentType = contentType;
        req.content = content;
        req.voiceSize = voiceSize;
        req.amount = amount;
        req.unit = unit;
        req.coverType = coverType;
        req.videoSize = videoSize;
        // Paths whose file does not exist are skipped without error, so a missing file simply
        // means fewer uploaded parts.
        HashMap<String, File> fileMap = new HashMap<>();
        if ("0".equals(coverType)) {
            // Keys use the list index, so a skipped file leaves a gap: paths a, missing b and c
            // give image0 and image2.
            for (int i = 0; i < imagePaths.size(); i++) {
                File file = new File(imagePaths.get(i));
                if (file.exists()) {
                    fileMap.put("image" + i, file);
                }
            }
        } else if ("1".equals(coverType)) {
            // Reached only when coverType is "1"; any other value besides "0" adds neither images
            // nor video.
            File videoImageFile = new File(videoImagePath);
            if (videoImageFile.exists()) {
                fileMap.put("video_image", videoImageFile);
            }
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                fileMap.put("video", videoFile);
            }
        }
        // Voice upload depends only on contentType, not on coverType, so a voice file can go with
        // either images or video.
        if ("1".equals(contentType)) {
            File voiceFile = new File(voicePath);
            if (voiceFile.exists()) {
                fileMap.put("voice", voiceFile);
            }

        }
        sendRequestWithFiles(context, req, fileMap, apiListener, BaseResp.class);
    }

    public void getEditServerPage(Context context, String serverNo, APIListener<EditServerPageResp> apiListener) {
        EditServerPageReq req = new EditServerPageReq();
        req.serverNo = serverNo;
        sendRequest(context, req, apiListener, EditServerPageResp.class);
    }

    public void editServer(Context context, String serverNo, String contentType, String content, int voiceSize, String amount, String unit, String coverType, int videoSize, String voicePath,
                           String videoImagePath, String videoPath, List<String> imagePaths, APIListener<BaseResp> apiListener) {
        EditServerReq req = new EditServerReq();
        req.serverNo = serverNo;
        req.contentType = contentType;
        req.content = content;
        req.amount = amount;
        req.unit = unit;
        req.coverType = coverType;
        // Unlike publishService, voiceSize and videoSize are set only inside the branches that use
        // them, so they stay unset otherwise.
        HashMap<String, File> fileMap = new HashMap<>();
        if ("0".equals(coverType)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < imagePaths.size(); i++) {
                String pathStr = imagePaths.get(i);
                File file = new File(pathStr);
                if (file.exists()) {
                    fileMap.put("image" + i, file);
                } else {
                    // A path that is neither an existing file nor begins with "http" is dropped
                    // entirely, adding neither a file nor a name.
                    if (pathStr.startsWith("http")) {
                        // Strips as many leading characters as the fixed media host prefix and
                        // keeps the rest; for example, two remote paths ending in a.jpg and b.jpg
                        // become "a.jpg|b.jpg" once the trailing bar is removed.
                        builder.append(pathStr.substring("http://media.example/".length(), pathStr.length())).append("|");
                    }
                }
            }
            // Drop the trailing separator, if any remote image was collected
            req.images = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } else if ("1".equals(coverType)) {
            req.videoSize = videoSize;
            File videoImageFile = new File(videoImagePath);
            if (videoImageFile.exists()) {
                fileMap.put("video_image", videoImageFile);
            } else {
                if (videoImagePath.startsWith("http")) {
                    // Same prefix stripping as for images, applied only when the cover image was
                    // not picked again as a local file.
                    req.videoImage = videoImagePath.substring("http://media.example/".length(), videoImagePath.length());
                }
            }
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                fileMap.put("video", videoFile);
            } else {
                if (videoPath.startsWith("http")) {
                    // The stripped remote video path goes in its own field, so the server gets
                    // either an uploaded file or a path, not both.
                    req.video = videoPath.substring("http://media.example/".length(), videoPath.length());
                }
            }
        }
        if ("1".equals(contentType)) {
            req.voiceSize = voiceSize;
            File voiceFile = new File(voicePath);
            if (voiceFile.exists()) {
                fileMap.put("voice", voiceFile);
            } else {
                if (voicePath.startsWith("http")) {
                    // For voice content, the stripped remote path overwrites the content text set
                    // near the top of the method.
                    req.content = voicePath.substring("http://media.example/".length(), voicePath.length());
                }
            }
        }
        sendRequestWithFiles(context, req, fileMap, apiListener, BaseResp.class);
    }

    /**
     * A plain lookup with no files, parsed as GetServerCostTypeListResp.
     */
    public void getServerCostTypeList(Context context, String type, APIListener<GetServerCostTypeListResp> apiListener) {
        GetServerCostTypeListReq req = new GetServerCostTypeListReq();
        req.type = type;
        sendRequest(context, req, apiListener, GetServerCostTypeListResp.class);
    }
}
