/*
 * A sharing helper: share forwards to shareEx, which does nothing. parseImagePath turns an image
 * path into a local file path. Paths under "assets/" are copied out of the app's assets to a file
 * named "share" plus the original extension in the writable directory. Any path whose file does
 * not exist afterwards yields null.
 */
package com.valnevia.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享辅助.
 */
public class MQShare
{
    private String platform = null;

    MQShare()
    {
        IBase mBase = IBase.getInstance();
        mBase.getMQActivity();
    }

    // assets/ 开头的图片先复制到可写目录，再返回本地路径
    private String parseImagePath(String imgPath)
    {
        try
        {
            if (imgPath.startsWith("assets/"))
            {
                // "assets/" is 7 characters. Example: "assets/img/a.png" gives the asset
                // "img/a.png" and the target file share.png in the writable path. Each copy
                // overwrites the previous one. The asset name must contain a dot.
                String assetPath = imgPath.substring(7);
                imgPath = MQUtils.getWritablePath(IBase.getInstance().getMQActivity()) + "/share" +
                        assetPath.substring(assetPath.lastIndexOf('.'));

                File file = new File(imgPath);
                if (file.exists())
                {
                    file.delete();
                }

                try (InputStream inputStream = IBase.getInstance().getMQActivity().getAssets().open
                        (assetPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    byte[] buffer = new byte[512];
                    int count = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((count = inputStream.read(buffer)) > 0)
                    {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // This runs for both branches. A non-asset path is returned unchanged when its file
        // exists, and null otherwise.
        File imageFile = new File(imgPath);

        if (!imageFile.exists()) imgPath = null;

        return imgPath;
    }

    public void share(String param)
    {
        shareEx(param);
    }

    public void shareEx(String param)
    {
    }
}
