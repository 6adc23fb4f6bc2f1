package com.dratetia.libraries.clinfo.data.result;

import com.dratetia.libraries.clinfo.data.common.PostResult;

/**
 * Answer of admiring a topic: code 1 on success, msg otherwise.
 */
public class AdmireResult extends PostResult {
}
