/*
 * Stores JSON objects as private app files and opens shared preferences, all under names made of a
 * common prefix, the given name and the package name. writeJsonFile, readJsonFile and
 * deleteJsonFile all go through buildFileName, so the same short name always refers to the same
 * file. I/O failures are swallowed: a failed write is lost without notice, and a failed read
 * returns null.
 */
package com.util.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;


public final class JsonFileStore
{
  public static SharedPreferences getPreferences(Context context, String name)
  {
    // Uses the same pattern as buildFileName, so a preference file and a JSON file given the same
    // name share a base name.
    return context.getSharedPreferences("hianalytics_" + name + "_" + context.getPackageName(), Context.MODE_PRIVATE);
  }

  public static void writeJsonFile(Context ctx, JSONObject dest, String filePathName)
  {
      String bfn = buildFileName(ctx, filePathName);
      FileOutputStream outputStream = null;
      try{
        // MODE_PRIVATE replaces any existing file rather than appending, so each call stores only
        // dest.
        outputStream = ctx.openFileOutput(bfn, Context.MODE_PRIVATE);
        String json = dest.toString();
        byte[] bytes = json.getBytes("UTF-8");
        outputStream.write(bytes);
        outputStream.flush();
      } catch (FileNotFoundException fileNotFoundException){
          // 文件无法打开，忽略
      } catch (IOException ioException){
          /** catch 时读/写出错 */
      } finally{
          // If the file could not be opened, outputStream is still null and there is nothing to
          // close.
          if (outputStream == null){

          }else{
              try{
                  outputStream.close();
             } catch (IOException closeException){
                  closeException.printStackTrace();
             }
          }
      }
   }

  private static String buildFileName(Context context, String name)
  {
    return "hianalytics_" + name + "_" + context.getPackageName();
  }

  public static JSONObject readJsonFile(Context ctx, String name)
  {
    JSONObject jsonObject = null;
    BufferedReader bufferedReader = null;
    String bfn = buildFileName(ctx, name);
    FileInputStream inputStream = null;

    try{
            inputStream = ctx.openFileInput(bfn);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer buffer = new StringBuffer("");
            String line;
            // readLine strips line breaks, so the lines are joined end to end before parsing.
            while ((line = bufferedReader.readLine()) != null){
                buffer.append(line);
            }
            // An empty file gives null, the same as a missing file.
            if (buffer.length() != 0){
                jsonObject = new JSONObject(buffer.toString());
            }
     } catch (FileNotFoundException fileNotFoundException){
            // 文件不存在时返回 null
     } catch (IOException ioException){
            // 读取失败时返回 null
     } catch (JSONException jsonException){
            // Unparsable content is deleted, so later reads see a missing file and return null
            // instead of failing again.
            jsonException.printStackTrace();
            // 内容无法解析，删除该文件
            deleteJsonFile(ctx, name);
     } catch (Exception exception){
            exception.printStackTrace();
     } finally{
            if (bufferedReader != null){
                try{
                    bufferedReader.close();
                }catch (IOException closeException){
                    closeException.printStackTrace();
                }
            }
            // Closing the reader also closes the stream it wraps. This separate close covers the
            // case where the reader was never built.
            if (inputStream != null){
                try{
                    inputStream.close();
                }catch (IOException closeException){
                    closeException.printStackTrace();
                }
            }
     }
     return jsonObject;
  }

  public static void deleteJsonFile(Context ctx, String filePathName)
  {
    // Callers pass the short name, not the full file name, as with the read and write methods.
    String bfn = buildFileName(ctx, filePathName);
    ctx.deleteFile(bfn);
  }
}
