/*
 * Holds properties that can be loaded from a file path or from a string and written back to that
 * path. reload reads the file again only when its modification time differs from the last
 * successful load, and keys() yields them sorted. IOExceptions in reload, loadFromString and save
 * are swallowed.
 */
package com.alvavia.inform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Extend {@link Properties} with reloading support.
 * Can be used as non-reloading when no arguments specified
 * to constructor.
 *
 */
public class FileProperties extends Properties {

  private String filePath;
  /**
   * Starts at -1 so that the first reload of a readable file always loads it.
   */
  private long lastModified = -1;

  public FileProperties() {    
  }
  
  public FileProperties(String path) {    
    this.filePath = path;
    reload();
  }
  
  public void reload() {
    try {
      File file = new File(filePath);
      if (file.canRead() && file.lastModified() != lastModified) {
        // Clearing first drops keys that were removed from the file instead of keeping stale ones.
        clear();
        load(new InputStreamReader(new FileInputStream(filePath)));
        lastModified = file.lastModified();
      }
    } catch (IOException io) {}
  }

  public void loadFromString(String text) {
    try {
      clear();
      load(new StringReader(text));
    } catch (IOException io) {}
  }
  
  public void save() {
    try {
      store(new OutputStreamWriter(new FileOutputStream(filePath)), "");
    } catch (IOException io) {}
  }  

  // sort properties on output
  @Override
  @SuppressWarnings({"unchecked"})
  public Enumeration keys() {
    Enumeration keysEnum = super.keys();
    Vector<String> keyList = new Vector<String>();
    while(keysEnum.hasMoreElements()){
      keyList.add((String) keysEnum.nextElement());
    }
    Collections.sort(keyList);

    // The enumeration walks a sorted copy, so later changes to the table do not affect one already
    // returned.
    return keyList.elements();
  }
}
