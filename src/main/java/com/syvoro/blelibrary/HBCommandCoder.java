package com.syvoro.blelibrary;

import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Joins the packages of one frame into its command: the bodies in the order received. When the
 * first package carries a header, the header holds the CRC of the whole command.
 */
public final class HBCommandCoder {
    private HBCommandCoder() {
    }

    public static HBCommand decode(List<HBPackageData> packages) throws CRCErrorException {
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (HBPackageData data : packages) {
            byte[] body = data.getPayload().getBody();
            out.write(body, 0, body.length);
        }
        HBCommand command = new HBCommand(out.toByteArray());
        byte[] header = packages.get(0).getPayload().getHeader();
        if (header != null && !command.matchesCrc(header)) {
            throw new CRCErrorException();
        }
        return command;
    }
}
