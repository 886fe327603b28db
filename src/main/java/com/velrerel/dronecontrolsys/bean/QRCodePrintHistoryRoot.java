/*
 * The getter returns the list field itself, so callers see exactly what the parser stored, null
 * included.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.List;

/**
 * {"root":[...]} wrapper of the print history.
 */
public class QRCodePrintHistoryRoot {
    public List<QrCodePrintHistoryEntity> root;
    
    public List<QrCodePrintHistoryEntity> getRoot() {
        return root;
    }
}
