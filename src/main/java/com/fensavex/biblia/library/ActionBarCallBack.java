package com.fensavex.biblia.library;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * La barra de selección de versículos: copiar, compartir, escuchar y agregar a favoritos.
 * Al cerrarse desmarca todos los versículos.
 */
public class ActionBarCallBack implements ActionMode.Callback {

    private final Read read;
    private boolean visible = false;

    public ActionBarCallBack(Read read) {
        this.read = read;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_seleccion, menu);
        visible = true;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_copiar) {
            read.copy();
        } else if (itemId == R.id.action_compartir) {
            read.share();
        } else if (itemId == R.id.action_escuchar) {
            read.speech();
        } else if (itemId == R.id.action_agregar_favorito) {
            read.addToFavorite();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        visible = false;
        read.unSelectAll();
    }
}
