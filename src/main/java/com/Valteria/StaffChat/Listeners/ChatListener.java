/*
 * Reroutes chat: a message from a player in the admin channel, or else the staff channel, and not
 * exempt from it, is withheld from public chat and sent through that channel instead.
 */
package com.Valteria.StaffChat.Listeners;

import com.Valteria.StaffChat.Commands.AdminChat;
import com.Valteria.StaffChat.Commands.StaffChat;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    /**
     * Takes the lists held by the static fields when the listener is built.
     */
    List<String> adminExempt = AdminChat.exempt;
    List<String> adminChannel = AdminChat.adminChannel;

    List<String> staffExempt = StaffChat.exempt;
    List<String> staffChannel = StaffChat.staffChannel;

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){

        // Admin wins: a player in both channels reaches only admin chat.
        if(!this.adminExempt.contains(event.getPlayer().getName()) && this.adminChannel.contains(event.getPlayer().getName())) {
            event.setCancelled(true);
            AdminChat.sendMessage(event.getPlayer(), event.getMessage());
        } else if (!this.staffExempt.contains(event.getPlayer().getName()) && this.staffChannel.contains(event.getPlayer().getName())) {
            event.setCancelled(true);
            StaffChat.sendMessage(event.getPlayer(), event.getMessage());
        }

    }

}
